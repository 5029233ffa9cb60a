/*
 * Leaderboard bridge: the game stores a Responsor for score send and change results, each keyed by
 * request ID; GetResponsor returns it (null until set), and Initialize and ShowLeaderBoardsView
 * run natively.
 */
package com.valdalin.nest;

public class NestLeaderBoards {
	private Responsor _responsor;
	
	// Callbacks delivered to the game
	public interface Responsor {
		void OnSentLeaderBoardScores(long requestID);
		void ErrorSentLeaderBoardScores(long requestID);
		
		void OnChangedLeaderBoardScore(long requestID);
		void ErrorChangedLeaderBoardScore(long requestID);
	}
	
	// Methods called in game code
	public void SetResponsor(Responsor responsor) {
		_responsor = responsor;
	}
	
	public Responsor GetResponsor() {
		return _responsor;
	}
	
	public native void Initialize();
	
	public native void ShowLeaderBoardsView();
}
