/*
 * Stand-in for libNest's request functions behind com.valdalin.nest.core.JRequestProcedure (Robolectric
 * shadow of its native methods): each request goes to the in-memory core and returns its new id.
 */
package stubs.nest;

import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes.EventType;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JRequestProcedure.class)
public class ShadowJRequestProcedure {
    @Implementation protected static void AnalyzeResult() { NestCore.analyze(); }
    @Implementation protected static void OnNetworkLoop(boolean onLoop) { NestCore.networkLoop = onLoop; }

    @Implementation protected static long Join(String userID, String userPWD, String userName, String birthday,
            String gender, String country, String city, String email, String phoneNumber, String greeting,
            byte[] thumbnailbuffer, int thumbnailbuffer_size, String deviceID) {
        return Accounts.join(userID, userPWD, phoneNumber);
    }
    @Implementation protected static long Login(String userID, String userPWD) { return Accounts.login(userID, userPWD); }
    @Implementation protected static long AutoLogin() { return Accounts.autoLogin(); }
    @Implementation protected static long GuestLogin() { return Accounts.guestLogin(); }
    @Implementation protected static long CheckID(String userID) { return Accounts.checkID(userID); }
    @Implementation protected static long CheckEmail(String email) { return Accounts.checkEmail(email); }
    @Implementation protected static long AgreementPush() { return Accounts.agreementPush(); }
    @Implementation protected static long EcertId(String arsId) { return Accounts.ecertID(arsId); }
    @Implementation protected static long EcertPassword(String arspwd, String appVersion) {
        return Accounts.ecertPassword(arspwd, appVersion);
    }
    @Implementation protected static long EcertResend(String arsId) { return Accounts.ecertResend(); }
    @Implementation protected static long ChangeEmail(String email) { return Accounts.changeEmail(email); }
    @Implementation protected static long ChangeProfile(String userName, String birthday, String gender,
            String greeting, String city, boolean publicPhone, String phoneNumber, String email) {
        return Accounts.changeProfile(userName, birthday, gender, greeting, city, publicPhone, phoneNumber, email);
    }
    @Implementation protected static long ChangeGreeting(String greeting) { return Accounts.changeGreeting(greeting); }
    @Implementation protected static long ChangePassword(String curPassword, String newPassword) {
        return Accounts.changePassword(curPassword, newPassword);
    }
    @Implementation protected static long UploadImage(int imageSize, byte[] imageBuffer, int bufferSize) {
        return Accounts.uploadImage(imageSize, imageBuffer, bufferSize);
    }
    @Implementation protected static long ChangeUserAvator(int thumbnailSize) { return Accounts.changeAvatar(thumbnailSize); }
    @Implementation protected static long UserLocateActive(String userID, boolean isAllow) {
        return Accounts.locateActive(userID, isAllow);
    }
    @Implementation protected static long UserInfo(String userID) { return Accounts.userInfo(userID); }

    @Implementation protected static long TodayWrite(String userID, int todayType, String message) {
        return Content.todayWrite(userID, todayType, message);
    }
    @Implementation protected static long SearchUser(String name, int imageSize, int numOfLoad) {
        return Social.searchUser(name, imageSize, numOfLoad);
    }
    @Implementation protected static long TodayRead(String userID, int startIndex, int numOfLoad) {
        return Content.todayRead(userID, startIndex, numOfLoad);
    }
    @Implementation protected static long TodayDel(String userID, int todayIndex) { return Content.todayDel(userID, todayIndex); }
    @Implementation protected static long TodayChg(String userID, int startIndex, int numOfLoad) {
        return Content.todayChg(userID, startIndex, numOfLoad);
    }
    @Implementation protected static long RecomFriendList(int numOfLoad) { return Social.recomFriendList(numOfLoad); }
    @Implementation protected static long WriteBoard(String userID, String comment) { return Content.writeBoard(userID, comment); }
    @Implementation protected static long WriteComment(String userID, String boardKey, String comment) {
        return Content.writeComment(userID, boardKey, comment);
    }
    @Implementation protected static long DenyAdd(String userID) { return Social.denyAdd(userID); }
    @Implementation protected static long DenyRemove(String userID) { return Social.denyRemove(userID); }
    @Implementation protected static long DenyList() { return Social.denyList(); }
    @Implementation protected static long InvitingInfo() { return Social.invitingInfo(); }
    @Implementation protected static long SmsInvitation(String text, String buyerName, String sendNumber) {
        return Social.smsInvitation(text, buyerName, sendNumber);
    }
    @Implementation protected static long SendInvitingEmail(String invitingNo, String mailAddress, String country) {
        return Social.sendInvitingEmail(invitingNo, mailAddress, country);
    }
    @Implementation protected static long AddFriend(String userID) { return Social.addFriend(userID); }
    @Implementation protected static long GetFriendListOnly(String categoryCode) { return Social.friendList(categoryCode); }
    @Implementation protected static long GetSimpleFriendListOnly(String categoryCode, int pageNo, int pageSize) {
        return Social.simpleFriendList(categoryCode, pageNo, pageSize);
    }
    @Implementation protected static long RemoveFriend(String userID) { return Social.removeFriend(userID); }
    @Implementation protected static long GetSimpleFollowerListOnly(String categoryCode, int pageNo, int pageSize) {
        return Social.simpleFollowerList(categoryCode, pageNo, pageSize);
    }
    @Implementation protected static long GetLastweekRankings(String gameCode) { return Ranking.getLastweekRankings(gameCode); }
    @Implementation protected static long GetCountryRankings(String gameName, int pageNo, int pageSize) {
        return Ranking.getCountryRankings(gameName, pageNo, pageSize);
    }
    @Implementation protected static long GetRankings(String gameName, int pageNo, int pageSize) {
        return Ranking.getRankings(gameName, pageNo, pageSize, EventType.ET_OnReceivedRankings);
    }
    @Implementation protected static long GetGameFriendListN(String gameName, String categoryCode, int pageNo, int pageSize) {
        return Social.gameFriendList(gameName, categoryCode, pageNo, pageSize);
    }
    @Implementation protected static long GetFriendScore(String userID, String gameCode) {
        return Ranking.getFriendScore(userID, gameCode, EventType.ET_OnReceivedFriendRankings);
    }
    @Implementation protected static long GetSocialRankingFriend(String returnGameCode) {
        return Ranking.getFriendScore(returnGameCode, Ranking.SOCIAL_BOARD, EventType.ET_OnReceivedSocialRankingFriend);
    }
    @Implementation protected static long GetSocialRankingTotal(int pageNo, int pageSize) {
        return Ranking.getRankings(Ranking.SOCIAL_BOARD, pageNo, pageSize, EventType.ET_OnReceivedSocialRankingTotal);
    }
    @Implementation protected static long AddrbookList(String curVersion, String[] phoneNumberList) {
        return Social.addrbookList(curVersion, phoneNumberList);
    }
    @Implementation protected static long EcertSendQuit() { return Social.ecertSendQuit(); }
    @Implementation protected static long GetSocialScore(String userID) { return Ranking.getSocialScore(userID); }
    @Implementation protected static long GetGameInfoView(String gameCode) { return Catalogue.gameInfoView(gameCode); }
    @Implementation protected static long MessageSend(String title, String message, String userID) {
        return Content.messageSend(title, message, userID);
    }
    @Implementation protected static long MessageDel(String userID, int msgIndex) { return Content.messageDel(userID, msgIndex); }
    @Implementation protected static long MessageRead(String userID, int startIndex, int numOfLoad) {
        return Content.messageRead(userID, startIndex, numOfLoad);
    }
    @Implementation protected static long GetScore(String userID, String gameCode) { return Ranking.getScore(userID, gameCode); }
    @Implementation protected static long GetNewCommentCount() { return Content.getNewCommentCount(); }
    @Implementation protected static long GetGameList() { return Catalogue.gameList(); }
    @Implementation protected static long GetLeaderBoardList(String gameCode) { return Catalogue.leaderBoardList(gameCode); }
    @Implementation protected static long GetGameNews(String gameCode, int startIndex, int pageSize) {
        return Catalogue.gameNews(gameCode, startIndex, pageSize);
    }
}
