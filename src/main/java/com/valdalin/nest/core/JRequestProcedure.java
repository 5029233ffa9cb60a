/*
 * Declares native entry points for request calls: setup, login, profile changes, friends,
 * rankings, messaging and game-center lists. Every method is a native declaration with no Java
 * body, so all behavior, including threading and how results come back, lives in native code. Each
 * request method returns a long whose meaning is set by the native side; SetLanguageCode,
 * SetDeviceToken, OnNetworkLoop and AnalyzeResult return nothing.
 */
package com.valdalin.nest.core;

/**
 * Calling any native method in this class before the library implementing it has been loaded
 * throws UnsatisfiedLinkError.
 */
public class JRequestProcedure {

	// Start procedure
	public static native void SetLanguageCode(String languageCode);
	public static native void SetDeviceToken(String token);
	public static native void OnNetworkLoop(boolean onLoop);

	// Login & Logout 
	public static native long Join(String userID, String userPWD, String userName, String birthday, String gender, String country, String city, String email, String phoneNumber, String greeting, byte[] thumbnailbuffer, int thumbnailbuffer_size, String deviceID);
	public static native long Login(String userID, String userPWD);
	public static native long Logout(String userID);
	public static native long AutoLogin();
	public static native long GuestLogin();
	
	// Find-User 
	public static native long TodayWrite(String userID, int todayType, String message);
	public static native long CheckID(String userID);
	public static native long SearchUser(String name, int imageSize, int numOfLoad);
	public static native long TodayRead(String userID, int startIndex, int numOfLoad);
	public static native long TodayDel(String userID, int todayIndex);
	public static native long TodayChg(String userID, int startIndex, int numOfLoad);	
	public static native long RecomHighLevelUser(int numOfLoad);
	public static native long RecomEquivalentLevelUser(int numOfLoad);
	public static native long RecomOtherOppositeUser(int numOfLoad);
	public static native long RecomFriendList(int numOfLoad);

	// Profile
	public static native long ChangeProfile(String userName, String birthday, String gender, String greeting, String city, boolean publicPhone, String phoneNumber, String email);
	public static native long ChangePassword(String curPassword, String newPassword);	
	public static native long CheckEmail(String email);
	/**
	 * As with Join, the image travels as buffer plus bufferSize, with imageSize passed separately.
	 */
	public static native long UploadImage(int imageSize, byte []imageBuffer, int bufferSize);
	public static native long WriteBoard(String userID, String comment);
	public static native long WriteComment(String userID, String boardKey, String comment);
	public static native long DenyAdd(String userID);
	public static native long DenyRemove(String userID);
	public static native long DenyList();
	public static native long CheckFollower(String userID);
	public static native long AgreementPush();
	public static native long InvitingInfo();
	public static native long SmsInvitation(String text, String buyerName, String sendNumber);
	public static native long SendInvitingEmail(String invitingNo, String mailAddress, String country);
	public static native long UserLocateActive(String userID, boolean isAllow);
	
	// Profile-Change
	public static native long ChangeUserPassword(String chgPassword, String origPassword, String userID);
	public static native long ChangePhone(String phoneNumber);
	/**
	 * Takes only a thumbnail size and no image bytes.
	 */
	public static native long ChangeUserAvator(int thumbnailSize);
	public static native long ChangeGender(String gender);
	public static native long ChangeGreeting(String greeting);
	public static native long ChangeEmail(String email);

	// User-Information (friend)
	public static native long AddFriend(String userID);
	public static native long GetFriendList(String categoryCode);
	public static native long GetFriendListOnly(String categoryCode);
	/**
	 * Paging takes two forms in this class: pageNo with pageSize here, and startIndex with
	 * numOfLoad in the today, story and message calls.
	 */
	public static native long GetSimpleFriendListOnly(String categoryCode, int pageNo, int pageSize);
	public static native long RemoveFriend(String userID);
	public static native long GetSimpleFollowerListOnly(String categoryCode, int pageNo, int pageSize);
	public static native long CheckExistID(String userID);
	/**
	 * Exactly three boolean flags, named gameA to gameC, are passed; there is no array form.
	 */
	public static native long UpdatePushValue(boolean gameA,boolean gameB,boolean gameC);
	public static native long FindNearbyUser(int distance);
	public static native long ChangeRecomValue(int recomValue);
	public static native long GetGameFriends(String categoryCode, String userID);
	/**
	 * Array parameters use the C-style String userIDs[] form, which Java treats the same as
	 * String[] userIDs.
	 */
	public static native long GetUserAvatars(String userIDs[]);
	public static native long FindSNSFriend(int snsType, String userIDs[]);
	public static native long FindPhoneFriend(String phones[]);
	/**
	 * Shares its name with the JData getter that returns RankingInfo[], but here takes a game code
	 * and returns a long; GetRankings, GetSocialScore and GetGameFriends follow the same split.
	 */
	public static native long GetTodayRankings(String gameCode);
	public static native long GetLastweekRankings(String gameCode);
	public static native long GetCountryRankings(String gameName, int pageNo, int pageSize);
	public static native long GetRankings(String gameName, int pageNo, int pageSize);
	public static native long GetPlayFriendList(String gameCode, int pageNo, int pageSize);
	public static native long GetGameFriendListN(String gameName, String categoryCode, int pageNo, int pageSize);
	public static native long GetFriendScore(String userID, String gameCode);
	public static native long GetSocialRankingFriend(String returnGameCode);
	public static native long GetSocialRankingTotal(int pageNo, int pageSize);
	
	
	/**
	 * A method may carry the same name as the UserInfo data type, since Java keeps method and type
	 * names apart.
	 */
	public static native long UserInfo(String userID);
	// User-Information (etc)
	public static native long AddrbookList(String curVersion, String phoneNumberList[]);
	public static native long AddrbookCollection(String curVersion, String phoneNumber);
	public static native long AddrbookCertInfo(String userCode);
	public static native long EcertId(String arsId);
	public static native long EcertPassword(String arspwd, String appVersion);
	public static native long EcertResend(String arsId);
	public static native long EcertSendQuit();
	public static native long GetSocialScore(String userID);
	public static native long GetGameInfoView(String gameCode);
	public static native long NestBanner(int pageNo, int pageSize);
	public static native long NtVersion(String appVersion);

	// Messaging
	public static native long MessageSend(String title, String message, String userID);
	public static native long MessageDel(String userID, int msgIndex);
	public static native long MessageRead(String userID, int startIndex, int numOfLoad);
	public static native long MessageReadUser(String userID, int startIndex, int numOfLoad);
	public static native long MessageReadUserNew(String latestKey, int startIndex, int numOfLoad);
	public static native long MessageReadEveryone();
    public static native long RecommendeeList();
    public static native long MyStoryUpdate(String userID, int startIndex, int numOfLoad);
    public static native long GetScore(String userID, String gameCode);
    public static native long GetNewCommentCount();
    public static native long GetNewCommentConfirm();
    
    // Command-Pattern
    public static native void AnalyzeResult();
    
    // NestSDK-Game-Center
    public static native long GetGameList();
    public static native long GetLeaderBoardList(String gameCode);
    /**
     * News paging mixes the two forms, taking startIndex with pageSize.
     */
    public static native long GetGameNews(String gameCode, int startIndex, int pageSize);
    public static native long GetBoardCategory();
    
    
}
