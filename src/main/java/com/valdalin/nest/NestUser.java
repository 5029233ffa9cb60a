/*
 * User bridge: the game stores a Responsor for news, board comment counts and avatar file paths,
 * each answer or error keyed by request ID; GetResponsor returns it (null until set), while
 * Initialize and ShowUserView are native.
 */
package com.valdalin.nest;

public class NestUser {
	private Responsor _responsor;
	
	// Callbacks delivered to the game
	public interface Responsor {
		void OnRenewedUserNews(long requestID, int unreadTitleCount, int unreadCommentCount);
		void ErrorRenewedUserNews(long requestID);
		
		void OnReceivedNewBoardCommentCount(long requestID, int commentCount);
		void ErrorReceivedNewBoardCommentCount(long requestID);
		
		void OnReceivedUserAvatarFilePath(long requestID, String userID, String filePath);
		void ErrorReceivedUserAvatarFilePath(long requestID);
	}
	
	// Methods called in game code
	public void SetResponsor(Responsor responsor) {
		_responsor = responsor;
	}
	
	public Responsor GetResponsor() {
		return _responsor;
	}
	
	public native void Initialize();
	
	public native void ShowUserView(String userID);
}
