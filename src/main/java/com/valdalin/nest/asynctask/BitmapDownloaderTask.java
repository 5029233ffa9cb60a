/*
 * Fetches an image off the UI thread for a user, then reports an avatar-received event on the UI
 * thread carrying the user ID and its avatar file path; the fetched bitmap itself is not passed
 * on. A static counter shared by every instance caps how many fetches run at once.
 */
package com.valdalin.nest.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;

public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
	String _userID;

	static final int MAX_DOINGCOUNT = 2;
	static int _doingCount = 0;
	private static synchronized int GetDoingCount() {
		return _doingCount;
	}
	/** Counts this load in unless more than MAX_DOINGCOUNT already run; check and count under one lock. */
	private static synchronized boolean AddDoingCount() {
		// The test is strictly greater, so with MAX_DOINGCOUNT at 2 the counts 0, 1 and 2 still
		// pass, letting up to three loads run together.
		if (GetDoingCount() > MAX_DOINGCOUNT)
			return false;
		_doingCount++;
		return true;
	}
	private static synchronized void ReleaseDoingCount() {
		_doingCount--;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		
		_userID = params[1];

		// Polls every 200 ms until a slot frees; an interrupt is only printed and the wait goes
		// on.
		while( !this.AddDoingCount() ) { 
			try {
			    Thread.sleep(200);
			} catch ( InterruptedException e) {
		        e.printStackTrace();
			}
		}
		
		try {
			return JCustomFunction.GetImage(params[0]);
		} finally {
			// Released here, as onPostExecute is skipped for a cancelled task.
			this.ReleaseDoingCount();
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		
		if (!isCancelled()) {
        	String param = _userID + " " + JCustomFunction.GetUserAvatarFilepath(_userID);
        	JNestManager.OnEventS(JTypes.EventType.ET_OnReceivedUserAvatar.ordinal(), param, 0);
        }
	}
	
}
