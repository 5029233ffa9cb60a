/*
 * Holds a Responsor that callers set and read back, and declares native methods, implemented
 * outside Java, for the social views, friend lists, follow state and social scores. The Request
 * methods return a long, and the result and error callbacks in Responsor each take a long
 * requestID. Calling any native method throws UnsatisfiedLinkError unless its native library is
 * loaded.
 */
package com.valdalin.nest;

public class NestSocial {
	/**
	 * Stays null until SetResponsor is called, so GetResponsor returns null before then.
	 */
	private Responsor _responsor;
	
	// Callbacks delivered to the game
	public interface Responsor {
		/**
		 * The list, score and recommendee callbacks come in pairs: an On method for success and an
		 * Error method that carries only the requestID.
		 */
		void OnAddedFriend(String userID);
		void OnRemovedFriend(String userID);
		
		void OnReceivedFriendList(long requestID, String userKey, String friendKey);
		void ErrorReceivedFriendList(long requestID);
		
		void OnReceivedGameFriendList(long requestID, String userKey);
		void ErrorReceivedGameFriendList(long requestID);
		
		void OnReceivedRecommendeeIDList(long requestID, String userKey);
		void ErrorReceivedRecommendeeIDList(long requestID);
		
		void OnSentSocialScores(long requestID);
		void ErrorSentSocialScores(long requestID);
		
		void OnRenewedSocialScore(long requestID);
		void ErrorRenewedSocialScore(long requestID);
	}
	
	// Methods called in game code
	public void SetResponsor(Responsor responsor) {
		_responsor = responsor;
	}
	
	public Responsor GetResponsor() {
		return _responsor;
	}
	
	public native void Initialize();
	
	public native void ShowFriendView();
	
	public native void ShowFollowerView();
	
	public native void ShowAddFriendView();
	
	public native void ShowMyMessageView();
	
	public native void ShowPostingMessageView(String message, int startX, int startY);
	
	public native int GetFollowType(String userID);
	
	public native long RequestToGetFriendList(String userID, boolean forFriendView);
	
	public native long RequestToGetGameFriendList(String name);
	
	public native long RequestToGetRecommendeeIDList(String userID);
	
	public native void PushSocialScore(String scoreKey, String userID, int scoreValue);
	
	public native long RequestToSendSocialScores();
	
	public native long RequestToRenewSocialScore();
	
	/**
	 * Both Fill methods write into an object supplied by the caller and return a boolean.
	 */
	public native boolean FillFollowerInfo(String userID, NestType.FollowerInfo outInfo);
	
	public native boolean FillSocialScore(String userID, NestType.SocialScore outScore);
	
	public native String GetRecommenderID();
}
