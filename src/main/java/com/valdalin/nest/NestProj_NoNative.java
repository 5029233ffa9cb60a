/*
 * A sample screen that starts the Nest manager, attaches a responder to each of its parts and
 * registers itself for main UI events. Its buttons start login, open the follower view, show the
 * main dialog, set a default avatar, open the camera or gallery, open web popups and open the SMS
 * composer. Camera and gallery results come back through onActivityResult, which shows the bitmap,
 * stores it with JCustomFunction.setUserImage and then raises CET_OnUserImage. User-info events
 * reach Update, which renders them on the UI thread. The network loop is switched off in onPause
 * and back on in onResume.
 */
package com.valdalin.nest;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.entry.WebActivity;
import com.valdalin.nest.utility.NestDebug;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class NestProj_NoNative extends Activity implements EventObserver {
	public static final String APP_ID = "YOUR_APP_ID";
	
	/**
	 * Request codes tell onActivityResult which picker returned, so the two values must stay
	 * distinct.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;
	private static final int GALLERY_PIC_REQUEST = 1338;
	
	/**
	 * Set once in onCreate and written later only from the runnable posted in Update.
	 */
	private TextView _textView;
	
	private Timer _analTimer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is looked up by name at runtime, not through a generated R constant, so it
		// must exist under the name test.
		setContentView(getResources().getIdentifier("test", "layout", getPackageName()));
		
		// Initialization runs before the setting and responder calls below, which work on the
		// manager's sub-objects.
		NestManager.SharedInstance().Initialize(
			this, true, new MainResponsor(),
			"1", "YOUR_APP_KEY", "Nest Sample",
			true, false, 1
		);
		NestManager.SharedInstance().GetSetting().SetServerType("Sandbox");
		NestManager.SharedInstance().GetUser().SetResponsor(new UserResponsor());
		NestManager.SharedInstance().GetSocial().SetResponsor(new SocialResponsor());
		NestManager.SharedInstance().GetLeaderBoards().SetResponsor(new LeaderBoardResponsor());
		// Registering under UT_Main is what routes events to Update below.
		EventSubject.SharedInstance().registerObserver(AndroidUIController.UIType.UT_Main, this);
		
		_textView = (TextView)findViewById(JCustomFunction.GetResourceID("test_main_tv_info", "id"));
		
		// 로그인
		final Button loginButton = (Button)findViewById(JCustomFunction.GetResourceID("test_main_butt_login", "id"));
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 로그인 시작.
				NestManager.SharedInstance().Login();
			}
		});
		
		// 로그아웃 버튼 (팔로워 화면 표시)
		final Button logoutButton = (Button)findViewById(JCustomFunction.GetResourceID("test_main_butt_logout", "id"));
		logoutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The follower view opens only when JData holds current user info; otherwise the
				// click does nothing.
				if(JData.GetCurrentUserInfo() != null){
					NestManager.SharedInstance().GetSocial().ShowFollowerView();
				}
			}
		});

		// 메인 창 표시
		final Button showMainButton = (Button)findViewById(JCustomFunction.GetResourceID("test_main_butt_nest", "id"));
		showMainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				JNestManager.ShowMainDlg(true);
			}
		});

		// 아바타 이미지 변경
		final Button FBButton = (Button)findViewById(JCustomFunction.GetResourceID(
				"test_facebook_butt_nest", "id"));
		FBButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// ImageView에 기본 아바타 이미지를 표시합니다.

				int resId = JCustomFunction
						.GetResourceID("test_main_iv_info", "id");
				ImageView iv = (ImageView) findViewById(resId);
				// Only the local ImageView changes here; the default avatar is not sent anywhere.
				iv.setImageBitmap(JCustomFunction.GetDefaultAvatarImage());
				
			}
		});

		final Button mCaptureImg = (Button)findViewById(JCustomFunction.GetResourceID("test_camera_butt", "id"));
		mCaptureImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// No EXTRA_OUTPUT is given, so the camera app returns a small thumbnail bitmap in
				// the result extras under data, which onActivityResult reads.
				Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
			}
		});
		
		final Button mGallaryImage = (Button) findViewById(JCustomFunction.GetResourceID("test_gallery_butt", "id"));
		mGallaryImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// ACTION_PICK with an image type returns a content Uri in the result's data, not a
				// bitmap.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
		         
				startActivityForResult(intent, GALLERY_PIC_REQUEST);
			}
		});

		/*********************************************************************************
		 * 웹뷰 팝업창 호출 (type 0)
		 */
		final Button mWebview1 = (Button)findViewById(JCustomFunction.GetResourceID("test_webview1", "id"));
		mWebview1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The context is JCustomFunction._superActivity rather than this, and the type
				// extra of 0 or 1 is what WebActivity receives to choose the popup.
				Intent intent = new Intent(JCustomFunction._superActivity,
						WebActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});

		/*********************************************************************************
		 * 웹뷰 팝업창 호출 (type 1)
		 */
		final Button mWebview2 = (Button)findViewById(JCustomFunction.GetResourceID("test_webview2", "id"));
		mWebview2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(JCustomFunction._superActivity,
						WebActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

		/*********************************************************************************
		 * 기기 기본 SMS 실행
		 */
		final Button mSMSButton = (Button)findViewById(JCustomFunction.GetResourceID("test_smart_butt", "id"));
		mSMSButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// ACTION_VIEW with the mms-sms type opens the messaging app, with the recipient
				// and body filled in from the address and sms_body extras.
				Intent mIntent = new Intent(Intent.ACTION_VIEW);

				mIntent.putExtra("address", "01012345678");
				mIntent.putExtra("sms_body", "Let's send SMS!");
				mIntent.setType("vnd.android-dir/mms-sms");

				startActivity(mIntent);
			}
		});

		NestDebug.Log("Version : " + Integer.toString(JCustomFunction.SDK_VERSION));
	}

	public void ShowToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Only ET_OnReceiveUserInfo is handled; params and requestID are not read, and other event
	 * types are ignored.
	 */
	public void Update(JTypes.EventType type, String[] params, long requestID) {
		// Show received info to screen
		if(type == JTypes.EventType.ET_OnReceiveUserInfo) {
			// The caller's thread is not known here, so the TextView update is posted to the UI
			// thread.
			runOnUiThread(
				new Runnable() {
					public void run() {
						// User info is read from JData when the runnable runs, not from params; if
						// it is null by then, the text is left as it was.
						UserInfo userInfo = JData.GetCurrentUserInfo();
						if(userInfo == null) {
							return;
						}
						
						// The text is the event name, a header line, then one "label : value" line
						// per field, for example "id : 7" followed by a newline; a null field
						// appears as the word null.
						String messageString = JTypes.EventType.ET_OnReceiveUserInfo.toString();
						messageString += new String("\n");
						messageString += new String("*About UserInfo");
						messageString += new String("\n");
		
						messageString += new String("id : ");
						messageString += userInfo.userID;
						messageString += new String("\n");

						messageString += new String("firstName : ");
						messageString += userInfo.firstName;
						messageString += new String("\n");

						messageString += new String("lastName : ");
						messageString += userInfo.lastName;
						messageString += new String("\n");
		
						messageString += new String("avatarPicture : ");
						messageString += userInfo.avatarPicture;
						messageString += new String("\n");	

						messageString += new String("latitude : ");
						messageString += userInfo.latitude;
						messageString += new String("\n");
		
						messageString += new String("longitude : ");
						messageString += userInfo.longitude;
						messageString += new String("\n");	
						
		
						
						_textView.setText(messageString);
					}
				}
			);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		NestDebug.Log("onPause");
		
		// Paired with onResume, so the network loop is off while the activity is paused.
		JRequestProcedure.OnNetworkLoop(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		NestDebug.Log("onResume");
		
		JRequestProcedure.OnNetworkLoop(true);
	}
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
		
		// Cancelling the timer discards any scheduled tasks and ends its thread.
		_analTimer.cancel();
	}

	
	//*******************************************
	// handled when take picture or select photo 
	//*******************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// Both branches also check resultCode, so a cancelled camera or gallery result changes
		// nothing.
		if (requestCode == CAMERA_PIC_REQUEST) 
		{
			if(resultCode == Activity.RESULT_OK)
			{
	
		       ImageView imgView = (ImageView)findViewById(JCustomFunction.GetResourceID("test_iv_camera", "id"));  
		       // The thumbnail sits in the extras under data because the camera intent set no
		       // output file.
		       Bitmap captureImg = (Bitmap) data.getExtras().get("data");
		       imgView.setImageBitmap(captureImg);
		       // The image is stored before the event is raised, and the event is passed as the
		       // enum's ordinal.
		       JCustomFunction.setUserImage( captureImg );
		       JNestManager.OnEvent( JTypes.EventType.CET_OnUserImage.ordinal() );
			}
		}
		
		if(requestCode == GALLERY_PIC_REQUEST)
		{
			 if (resultCode == Activity.RESULT_OK)
		     {
		         Uri selectedImage = data.getData();
		         Bitmap bitmap = null;
		        
		         // A null Uri leaves the view and the stored image unchanged.
		         if(selectedImage != null){
		         
	                 try {
	                     // The content Uri is turned into a file path by querying the MediaStore
	                     // DATA column; moveToFirst puts the cursor on the first row, and the
	                     // cursor is closed before the file is decoded.
	                     String[] filePathColumn = { android.provider.MediaStore.Images.Media.DATA };
	                     Cursor cursor = getContentResolver().query(selectedImage,
	                             filePathColumn, null, null, null);
	                     cursor.moveToFirst();
	
	                     int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	                     String filePath = cursor.getString(columnIndex);
	                     cursor.close();      
	                     bitmap = BitmapFactory.decodeFile(filePath);
	                 
	                     ImageView imgView = (ImageView)findViewById(JCustomFunction.GetResourceID("test_iv_camera", "id"));
	                     
	                     imgView.setImageBitmap(bitmap);
	           		     JCustomFunction.setUserImage( bitmap );
	           		     // Same order as the camera branch: the image is stored first, then
	           		     // CET_OnUserImage is raised.
	           		     JNestManager.OnEvent( JTypes.EventType.CET_OnUserImage.ordinal() );
	                     
	                 } catch (Exception e) {
	                 }
		        }
		     }
		}
	}

	
	/**
	 * The path is resolved under the app's private files directory; only a regular file is
	 * deleted, while a directory or a missing path just prints a message, and the result of delete
	 * is not checked.
	 */
	private void DeleteFile(String fileName) {
		String path = getFilesDir().getAbsolutePath();
		
		File file = new File(path + "/" + fileName);
		
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
			else {
				System.out.println("Not File : " + path + "/" + fileName);
			}
		}
		else {
			System.out.println("Not Exist File : " + path + "/" + fileName);
		}
	}
	
	/**
	 * Each run calls NestDebug.LogHeap; as a TimerTask it runs only when scheduled on a Timer.
	 */
	private class MemCheckingThread extends TimerTask {
		public void run() {
			NestDebug.LogHeap();
		}
	}
	
	/**
	 * Passed to Initialize in onCreate; every callback is empty, so these events are received and
	 * dropped.
	 */
	private class MainResponsor implements NestManager.Responsor {
		public void OnReceivedInvalidData() {
			
		}

		public void OnUserCancelLoginConnectionRetry() {
			
		}

		public void OnServerError() {
			
		}

		public void OnServerChecking() {
			
		}

		public void OnJoin(String firstName, String lastName, String email) {
			
		}
		
		public void OnLogin(String firstName, String lastName, boolean isFB) {
			
		}
		
		public void OnLoginCancelled() {
			
		}
		
		public void OnLogout(String errMsg) {
			
		}
		
		public void OnFriendActionButton(String userID) {
			
		}
		
		public void OnAvatarChanged() {
			
		}
		
		public void OnClosed() {
			
		}
		
		public void OnShow() {
			
		}
	}
	
	/**
	 * All callbacks are empty, including the error ones, so failed user requests go unreported
	 * here.
	 */
	private class UserResponsor implements NestUser.Responsor {
		public void OnRenewedUserNews(long requestID, int unreadTitleCount, int unreadCommentCount) {
			
		}
		
		public void ErrorRenewedUserNews(long requestID) {
			
		}
		
		public void OnReceivedNewBoardCommentCount(long requestID, int commentCount) {
			
		}
		
		public void ErrorReceivedNewBoardCommentCount(long requestID) {
			
		}
		
		public void OnReceivedUserAvatarFilePath(long requestID, String userID, String filePath) {
			
		}
		
		public void ErrorReceivedUserAvatarFilePath(long requestID) {
		
		}
	}
	
	/**
	 * Only OnReceivedGameFriendList does anything, and it just logs its name.
	 */
	private class SocialResponsor implements NestSocial.Responsor {
		public void OnAddedFriend(String userID) {
		}
		
		public void OnRemovedFriend(String userID) {
		}
		
		public void OnReceivedFriendList(long requestID, String userKey, String friendKey) {
		}
		
		public void ErrorReceivedFriendList(long requestID) {
		}
		
		public void OnReceivedGameFriendList(long requestID, String userKey) {
			NestDebug.Log("OnReceivedGameFriendList");
		}
		
		public void ErrorReceivedGameFriendList(long requestID) {
		}
		
		public void OnReceivedRecommendeeIDList(long requestID, String userKey) {
		}
		
		public void ErrorReceivedRecommendeeIDList(long requestID) {
		}
		
		public void OnSentSocialScores(long requestID) {
		}
		
		public void ErrorSentSocialScores(long requestID) {
		}
		
		public void OnRenewedSocialScore(long requestID) {
		}
		
		public void ErrorRenewedSocialScore(long requestID) {
		}
	}
	
	/**
	 * All four score callbacks are empty.
	 */
	private class LeaderBoardResponsor implements NestLeaderBoards.Responsor {
		public void OnSentLeaderBoardScores(long requestID) {
		}
		
		public void ErrorSentLeaderBoardScores(long requestID) {
		}
		
		public void OnChangedLeaderBoardScore(long requestID) {
		}
		
		public void ErrorChangedLeaderBoardScore(long requestID) {
		}
	}
}
