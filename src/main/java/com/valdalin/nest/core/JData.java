/*
 * Gives read access to data held by native code: user, game, follower, ranking, news and banner
 * records, plus keys and input length limits. Nearly every method is a native declaration with no
 * Java body; the one value kept in Java is the FMate flag. Some records come back as new objects,
 * while Fill methods write into an object the caller supplies, several of them paired with a count
 * getter and an index.
 */
package com.valdalin.nest.core;

import com.valdalin.nest.data.ActivateInfo;
import com.valdalin.nest.data.ArticleCategoryInfo;
import com.valdalin.nest.data.BannerInfo;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.LeaderBoardInfo;
import com.valdalin.nest.data.MessageInfo;
import com.valdalin.nest.data.MyStoryInfo;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.data.RankingInfo;
import com.valdalin.nest.data.SNSUserInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.data.Status;
import com.valdalin.nest.data.UserInfo;

public class JData {

	public static native String GetAuthKey();
	public static native String GetGameKey();
	public static native String GetUserID();
	/**
	 * Length bounds come from the native layer rather than from Java constants, so each call reads
	 * them afresh.
	 */
	public static native int GetMaxIDLength();
	public static native int GetMinIDLength();
	public static native int GetMaxPwdLength();
	public static native int GetMinPwdLength();
	public static native int GetMaxNameLength();
	public static native int GetMaxGreetingLength();
	public static native int GetMaxPhoneLength();
	public static native int GetMinPhoneLength();
	
	public static native UserInfo GetCurrentUserInfo();
	public static native UserInfo GetUserInfo(String userID);
	public static native GameInfo GetCurrentGameInfo();
	public static native GameInfo GetGameInfo(String gameID);
	public static native GameInfo GetGameInfoWithIndex(int index);
	public static native FollowerInfo GetFollowerInfo(String userID);
	
	public static native SocialScore GetFriendSocialScore(String userID);
	public static native FollowerInfo GetFriendInfo(String userID, String gameID);
	
	/**
	 * Held only in Java and not passed to native code in this class; it starts false in every new
	 * process.
	 */
	private static boolean _isFMate = false;
	/**
	 * Returns a Boolean boxed from the primitive field, so the result is never null.
	 */
	public static Boolean IsFMate() {
		return _isFMate;
	}
	public static void SetIsFMate(boolean isFMate) {
		_isFMate = isFMate;
	}
	
	public static native Status GetStatus();		
	public static native String GetGreetingMsg(String userID) ;		
	public static native int GetFollowType(String userID) ;
	public static native String[] GetUserGameCode(String userID) ;
	public static native LeaderBoardInfo[] GetGameLeaderBoards(String gameCode);
	public static native int GetFriendCount(String userID) ;
	public static native String[] GetGameCodeContainer();
	public static native String GetGameFriends(String gameCode);
	
	public static native SocialScore GetSocialScore(String userID);
	public static native RankingInfo[] GetFriendsRanking(String userID, String gameCode);
	public static native RankingInfo[] GetTodayRankings();
	public static native RankingInfo[] GetLastweekRankings();	
	public static native RankingInfo[] GetCountryRankings();	
	public static native RankingInfo[] GetRankings(String gameCode);	
	public static native int GetRankingCategoryCount();
	public static native int GetRankingCategoryIndex(int index);
	public static native RankingInfo GetUserRankingInfo(String userID, String gameCode);
	
	public static native NewsInfo GetNewsInfo(String gameName);
	public static native String[] GetAllNewsID();
	public static native String[] GetGameNews(String gameName);
	public static native String[] GetAllGameNewsID(int index);
	public static native int GetArticleCategoryCount();
	/**
	 * The caller allocates outInfo and native code writes into it; the boolean result comes from
	 * native code.
	 */
	public static native boolean FillArticleCategoryInfo(int index, ArticleCategoryInfo outInfo);
	public static native int GetBannerInfoCount();
	public static native boolean FillBannerInfo(int index, BannerInfo outInfo);
	
	public static native BasicUserInfo GetCurrentBasicUserInfo();
	public static native BasicUserInfo GetBasicUserInfo(String userID);
	public static native boolean FillMyStoryInfo(int index, MyStoryInfo outInfo);
	public static native boolean FillMessageInfo(int index, MessageInfo outInfo);
	public static native int GetFollowerCount();
	/**
	 * Two forms for the same index: this one fills an object the caller gives, the next returns
	 * one built by native code.
	 */
	public static native void FillFollowerInfoFromIndex(int index, FollowerInfo outInfo);
	public static native FollowerInfo GetFollowerInfoFromIndex(int index);
	public static native FollowerInfo GetFriendInfoFromIndex(String userID, int index);
	public static native void FillBasicUserInfo(String userID, BasicUserInfo outInfo);
	public static native ActivateInfo GetActivateInfo();
	/**
	 * Returns plain ID strings, whereas the next method returns SNSUserInfo records.
	 */
	public static native String[] GetNonNestFBFriends();
	public static native SNSUserInfo[] GetNonGameFBFriends();
}
