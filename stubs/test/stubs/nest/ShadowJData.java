/*
 * Stand-in for libNest's data accessors behind com.valdalin.nest.core.JData (Robolectric shadow of its
 * native methods): answers read from the in-memory core's state at the time of the call.
 */
package stubs.nest;

import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.ActivateInfo;
import com.valdalin.nest.data.ArticleCategoryInfo;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.LeaderBoardInfo;
import com.valdalin.nest.data.MessageInfo;
import com.valdalin.nest.data.MyStoryInfo;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.data.RankingInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.data.Status;
import com.valdalin.nest.data.UserInfo;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JData.class)
public class ShadowJData {
    @Implementation protected static String GetAuthKey() { return Accounts.authKey; }
    @Implementation protected static String GetGameKey() { return NestCore.appKey; }
    @Implementation protected static String GetUserID() { return Accounts.currentID(); }
    @Implementation protected static int GetMaxIDLength() { return Accounts.MAX_ID; }
    @Implementation protected static int GetMinIDLength() { return Accounts.MIN_ID; }
    @Implementation protected static int GetMaxPwdLength() { return Accounts.MAX_PWD; }
    @Implementation protected static int GetMinPwdLength() { return Accounts.MIN_PWD; }
    @Implementation protected static int GetMaxNameLength() { return Accounts.MAX_NAME; }
    @Implementation protected static int GetMaxGreetingLength() { return Accounts.MAX_GREETING; }
    @Implementation protected static int GetMaxPhoneLength() { return Accounts.MAX_PHONE; }
    @Implementation protected static int GetMinPhoneLength() { return Accounts.MIN_PHONE; }
    @Implementation protected static UserInfo GetCurrentUserInfo() { return Profiles.userInfo(Accounts.currentID()); }
    @Implementation protected static UserInfo GetUserInfo(String userID) { return Profiles.userInfo(userID); }
    @Implementation protected static Status GetStatus() { return Profiles.status(); }
    @Implementation protected static BasicUserInfo GetCurrentBasicUserInfo() { return Profiles.basic(Accounts.currentID()); }
    @Implementation protected static BasicUserInfo GetBasicUserInfo(String userID) { return Profiles.basic(userID); }
    @Implementation protected static void FillBasicUserInfo(String userID, BasicUserInfo outInfo) {
        if (Accounts.get(userID) != null) Profiles.fill(Accounts.get(userID), outInfo);
    }
    @Implementation protected static ActivateInfo GetActivateInfo() { return Profiles.activate(); }

    @Implementation protected static GameInfo GetCurrentGameInfo() { return Catalogue.game(Catalogue.currentCode()); }
    @Implementation protected static GameInfo GetGameInfo(String gameID) { return Catalogue.game(gameID); }
    @Implementation protected static int GetFollowType(String userID) { return Social.followType(Accounts.currentID(), userID); }
    @Implementation protected static LeaderBoardInfo[] GetGameLeaderBoards(String gameCode) { return Catalogue.boards(gameCode); }
    @Implementation protected static int GetFriendCount(String userID) { return Social.following(userID).size(); }
    @Implementation protected static String[] GetGameCodeContainer() { return Catalogue.games(); }
    @Implementation protected static String GetGameFriends(String gameCode) {
        return String.join(" ", Social.gameFriends(Accounts.currentID(), gameCode));
    }
    @Implementation protected static SocialScore GetSocialScore(String userID) { return Ranking.socialScore(userID); }
    @Implementation protected static RankingInfo[] GetFriendsRanking(String userID, String gameCode) {
        return Ranking.friendsRanking(userID, gameCode);
    }
    @Implementation protected static RankingInfo[] GetLastweekRankings() { return Ranking.lastWeekRankings(); }
    @Implementation protected static RankingInfo[] GetCountryRankings() { return Ranking.countryRankings(); }
    @Implementation protected static RankingInfo[] GetRankings(String gameCode) { return Ranking.rankings(gameCode); }
    @Implementation protected static int GetRankingCategoryIndex(int index) { return Catalogue.rankingCategory(index); }
    @Implementation protected static RankingInfo GetUserRankingInfo(String userID, String gameCode) {
        return Ranking.userRanking(userID, gameCode);
    }
    @Implementation protected static NewsInfo GetNewsInfo(String gameName) { return Catalogue.news(gameName); }
    @Implementation protected static String[] GetGameNews(String gameName) { return Catalogue.fetchedNews(gameName); }
    @Implementation protected static int GetArticleCategoryCount() { return Catalogue.list("categories").length; }
    @Implementation protected static boolean FillArticleCategoryInfo(int index, ArticleCategoryInfo outInfo) {
        return Catalogue.fillCategory(index, outInfo);
    }
    @Implementation protected static boolean FillMyStoryInfo(int index, MyStoryInfo outInfo) { return Content.fillStory(index, outInfo); }
    @Implementation protected static boolean FillMessageInfo(int index, MessageInfo outInfo) { return Content.fillMessage(index, outInfo); }
    @Implementation protected static FollowerInfo GetFriendInfoFromIndex(String userID, int index) {
        List<String> list = Social.following(userID);
        if (index < 0 || index >= list.size()) return null;
        FollowerInfo f = new FollowerInfo();
        f.userID = list.get(index);
        return f;
    }
}
