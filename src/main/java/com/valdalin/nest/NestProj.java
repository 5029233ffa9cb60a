/*
 * Test Activity that drives the SDK. On create it initializes the SDK through NestManager, runs
 * the native entry point, registers itself for main UI events and wires each layout button to a
 * login, view, camera, gallery, web or SMS action. When a user info event arrives it builds a text
 * summary from Java and native data on the UI thread. Camera or gallery images are shown and
 * handed to the SDK with a user image event, and pause and resume switch the network loop off and
 * on.
 */
package com.valdalin.nest;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.entry.WebActivity;
import com.valdalin.nest.utility.NestDebug;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class NestProj extends Activity implements EventObserver{
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results; they
     * must differ.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int GALLERY_PIC_REQUEST = 1338;
    
    private TextView _textView;
    /**
     * Cancelled in onDestroy.
     */
    private Timer _analTimer = new Timer();

    public native String entry();

    /**
     * Logs heap usage each time it runs.
     */
    private class MemCheckingThread extends TimerTask{
        @Override
        public void run() {
            NestDebug.LogHeap();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is found by name at runtime, not through a generated R constant.
        setContentView(getResources().getIdentifier("test", "layout", getPackageName()));

        OnGrantOK();
    }


    public void OnGrantOK() {
        // Must come first: it assigns JCustomFunction._superActivity, which the web buttons below
        // use as their Context.
        NestManager.SharedInstance().Initialize(this);
        // Native entry point, called only after the SDK is initialized.
        entry();

        // Reports a location of 0, 0 to the location manager.
        NestManager.SharedInstance().CheckLocationAgreement();
        // Main UI events now reach Update below.
        EventSubject.SharedInstance().registerObserver(AndroidUIController.UIType.UT_Main, this);

        _textView = (TextView)findViewById(JCustomFunction.GetResourceID("test_main_tv_info", "id"));

        Button butt = (Button)findViewById(JCustomFunction.GetResourceID("test_main_butt_login", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JNestManager.Login();
            }
        });


        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_main_butt_logout", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JNestManager.Logout();
            }
        });


        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_main_butt_unregister", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JNestManager.Unregister();
            }
        });

        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_main_butt_nest", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// Opens the main dialog only when current user info exists; otherwise asks the
            	// user to log in.
            	if(JData.GetCurrentUserInfo() != null){
                    JNestManager.ShowMainDlg(true);

            	}else{
            		
                	JCustomFunction.ShowMessageBox("Nest", "Please Check Login", "Test", null, null);
                }
            }
        });

        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_facebook_butt_nest", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	JCustomFunction.ShowMessageBox("Test", "Clicked Facebook!", "Test", null, null);
            }
        });
        
        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_camera_butt", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The camera returns a small bitmap in the result extras, read in
                // onActivityResult.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(intent, CAMERA_PIC_REQUEST);
            }
        });
      
        
        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_gallery_butt", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(Intent.ACTION_PICK);
            	intent.setType("image/*");
            	startActivityForResult(intent, GALLERY_PIC_REQUEST);
            }
        });

        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_webview1", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both web buttons start WebActivity and differ only in the "type" extra, 0 or 1.
                Intent intent = new Intent(JCustomFunction._superActivity, WebActivity.class);
                
                intent.putExtra("type", 0);
          
                startActivity(intent);
            }
        });
        
        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_webview2", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(JCustomFunction._superActivity, WebActivity.class);
                
                intent.putExtra("type", 1);
          
                startActivity(intent);
            }
        });

        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_smart_butt", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Opens an SMS composer with a prefilled address and body, chosen by MIME type
            	// instead of a URI.
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	intent.putExtra("address", "01055501234");
            	intent.putExtra("sms_body", "Let's send SMS!");
            	intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);
			}
		});
        
        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_friends", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	NestManager.SharedInstance().GetSocial().ShowFriendView();
			}
		});
        
        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_addfriends", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	NestManager.SharedInstance().GetSocial().ShowAddFriendView();
			}
		});

        
        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_ranking", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	NestManager.SharedInstance().GetLeaderBoards().ShowLeaderBoardsView();
			}
		});
        
        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_user_info", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Shows the user view for a fixed user id.
                NestManager.SharedInstance().GetUser().ShowUserView("demo_user");

			}
		});
        
        
        butt = (Button)findViewById(JCustomFunction.GetResourceID("test_message", "id"));
        butt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	NestManager.SharedInstance().GetSocial().ShowMyMessageView();
			}
		});
        
        // Logs the SDK version at startup.
        NestDebug.Log("Version : "+Integer.toString(JCustomFunction.SDK_VERSION));
    }

    public void ShowToast(String strMsg){

        Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void Update(JTypes.EventType event, String[] extra, long msgID){
        if(event == JTypes.EventType.ET_OnReceiveUserInfo){
            this.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    UserInfo info = JData.GetCurrentUserInfo();

                    // Both native lookups use the current user id and run before the null check on
                    // info.
                    UserInfoDetail detail = NestProj.this.GetUserInfoDetail(JData.GetUserID());
                    UserInfoPrivacy privacy = NestProj.this.GetUserInfoPrivacy(JData.GetUserID());
                    // With no current user the text view keeps its old text.
                    if(info == null)
                        return;

                    String strData = JTypes.EventType.ET_OnReceiveUserInfo.toString()+"\n";
                    strData += "*About UserInfo" +"\n";
                    strData += "id : " + info.userID +"\n";
                    strData += "firstName : " + info.firstName +"\n";
                    strData += "lastName : " + info.lastName +"\n";
                    strData += "avatarPicture : " + info.avatarPicture +"\n";
                    strData += "latitude : " + info.latitude +"\n";
                    strData += "longitude : " + info.longitude +"\n";
                    // The detail and privacy sections are added only when native code returned
                    // them.
                    if(detail != null){
                        info.toString();
                        strData += "*About UserInfo detail" +"\n";
                        strData += "point : " + detail.point +"\n";
                        strData += "birthYear : " + detail.birthYear +"\n";
                        strData += "birthMonth : " + detail.birthMonth +"\n";
                        strData += "birthDay : " + detail.birthDay +"\n";
                        strData += "gender : " + detail.gender +"\n";
                        strData += "email : " + detail.email +"\n";
                        strData += "address : " + detail.address +"\n";
                        strData += "greeting : " + detail.greeting +"\n";
                    }

                    if(privacy != null){
                        strData += "*About UserInfo privacy" +"\n";
                        strData += "level : " + privacy.level +"\n";
                    }

                    // Replaces the whole text with the new summary.
                    _textView.setText(strData);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        NestDebug.Log("onPause");
        // The network loop stops while paused and restarts in onResume.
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

        // Stops the timer thread so it does not outlive the Activity.
        _analTimer.cancel();
    }

    private native UserInfoDetail GetUserInfoDetail(String userID);
    private native UserInfoPrivacy GetUserInfoPrivacy(String userID);

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
	  // if the result is capturing Image 
		if (requestCode == CAMERA_PIC_REQUEST) {
		    if (resultCode == RESULT_OK) {
		    	ImageView imgView = (ImageView)findViewById(JCustomFunction.GetResourceID("test_iv_camera", "id"));
		    	// The capture result carries the bitmap under the extras key "data".
		    	Bitmap image = (Bitmap)data.getExtras().get("data");
		        imgView.setImageBitmap(image);
		        // The SDK stores the image first, then the event tells native code it is ready.
		        JCustomFunction.setUserImage(image);
		        JNestManager.OnEvent(JTypes.EventType.CET_OnUserImage.ordinal());
		    }
		}else if( requestCode == GALLERY_PIC_REQUEST) {
			if (resultCode == RESULT_OK){
				Uri uri = data.getData();
				if ( uri != null ) {
					try {
						String imagePath = null;
						// Asks only for the DATA column to turn the content Uri into a file path.
						String[] proj={MediaStore.Images.Media.DATA};
						Cursor cursor = getContentResolver().query(uri,proj,null,null,null);
						cursor.moveToFirst();
						imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
						cursor.close();
						
						// decodeFile returns null when the path cannot be decoded.
						Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				        ImageView imgView = (ImageView)findViewById(JCustomFunction.GetResourceID("test_iv_camera", "id"));
				        imgView.setImageBitmap(bitmap);
				        JCustomFunction.setUserImage(bitmap);
				        // Same order as for camera: store the image, then send the event.
				        JNestManager.OnEvent(JTypes.EventType.CET_OnUserImage.ordinal());
					} catch (Exception e) {
						
					}
				}
			}
		}
	}	

	/**
	 * Deletes only regular files under the app's files dir; a directory or a missing path is just
	 * printed.
	 */
	private void DeleteFile(String strFileName){
		String strPath = getFilesDir().getAbsolutePath();
		
		File file = new File(strPath + "/" + strFileName); 
		
		if(file.exists()){
			if(file.isFile()){
				file.delete();
			}else{			
				System.out.println("Not File : " + strPath + "/" + strFileName);
			}			
		}else{
			System.out.println("Not Exist File : " + strPath + "/" + strFileName);
		}

	}

}
