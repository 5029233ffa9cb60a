/*
 * Receives push messages and decides how to show them. Whether pushes are on is kept both in the
 * static isPush and in a marker file, so a fresh process, where isPush starts false, still honours
 * the setting. An enabled message goes to native code when the game's process is in the
 * foreground. Otherwise it becomes a status-bar notification through NotiManager, with an image
 * downloaded first if the message names one.
 */
package com.galvano.RuleTheSky;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RTSFirebaseMessagingService extends FirebaseMessagingService {
    static boolean isPush = false;
    /**
     * These hold the last message's text and image address; missing keys leave them as empty
     * strings.
     */
    static String c2dm_msg = "";
    static String c2dm_img_url ="";
    private static boolean is_checked = false;
    /**
     * Both OnPush and OffPush update the marker file, which outlives the process, as well as the
     * static flag.
     */
    public static void OnPush(){
        pushOnFileCreate();
        isPush = true;
        Debug.Log("c2dm Push on");

    }

    public static void OffPush(){
        deleteOnPushFile();
        isPush = false;

        Debug.Log("c2dm Push off");
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Debug.Log("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Debug.Log("Message data payload: " + remoteMessage.getData());
            // Only the data payload is acted on; a notification payload is just logged.
            handleMessage(this, remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Debug.Log( "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        try
        {
            // If the native method is not linked in this process, the token is dropped with a log
            // line.
            C2dmMessenger.nativeSetDeviceToken(s);
        }
        catch( UnsatisfiedLinkError e)
        {
            Debug.Log("firebase not setting");
        }
    }

    private void handleMessage(Context context, Map<String, String> data)
    {
        // 푸쉬여부 체크
        if (true == isPush || true == isPushFile()) {
            if(data.containsKey("msg"))
            {			c2dm_msg = data.get("msg");}
            else
            {			c2dm_msg = "";}
            if(data.containsKey("img_url"))
            {			c2dm_img_url = data.get("img_url");}
            else
            {			c2dm_img_url = "";}

            Debug.Log("c2dm msg : " + c2dm_msg);

            // 게임이 최상위이면 c2dm메시지를 넘기고
            if( IsGameTop(context) )
            {
                Debug.Log("c2dm msg pass to Game");
                C2dmMessenger.nativeOnPushAlertNotification(c2dm_msg);
            }
            else //최상위가 아니면 상단알림을 춛ㄹ력한다.
            {
                Debug.Log("c2dm msg show in State Bar");
                Bitmap bigBmp = null;
                if(c2dm_img_url != "") {
                    HttpURLConnection conn = null;
                    BufferedInputStream is = null;
                    try
                    {
                        // The image is fetched synchronously in the message callback, which
                        // Firebase runs off the main thread, so the notification waits for the
                        // download.
                        URL url = new URL(c2dm_img_url);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.connect();

                        int size = conn.getContentLength();
                        is = new BufferedInputStream(conn.getInputStream(), size > 0 ? size : 8192);
                        bigBmp = BitmapFactory.decodeStream(is);
                    }
                    catch(Exception e)
                    {
                        // Any download or decode failure leaves bigBmp null, and the notification
                        // is posted without a picture.
                        e.printStackTrace();
                    }
                    finally
                    {
                        if ( is != null )
                            try { is.close();} catch(IOException _e) { }

                        if ( conn != null )
                            conn.disconnect();
                    }
                }

                NotiManager.pushNoti(context, c2dm_msg, bigBmp);
            }
        }else{
            Debug.Log("c2dm Push Off");
        }
    }

    public boolean isPushFile() {
        // Only the file's existence is checked, never its contents.
        String pushfilepath = "/data/data/com.galvano.RuleTheSky/pushcheck.dat";
        File tmpf = new File(pushfilepath);
        if (tmpf.exists() == true) {
            return true;
        }
        return false;
    }

    /**
     * True if any process named com.galvano.RuleTheSky has foreground importance.
     */
    private boolean IsGameTop(Context context)
    {
        boolean Check = false;
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();

        while (i.hasNext())
        {
            ActivityManager.RunningAppProcessInfo info =
                    (ActivityManager.RunningAppProcessInfo) (i.next());
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals("com.galvano.RuleTheSky"))
                Check = true;
        }
        return Check;
    }

    private static void pushOnFileCreate()
    {
        try
        {
            File tmpf = new File("/data/data/com.galvano.RuleTheSky/pushcheck.dat");
            FileOutputStream fos = new FileOutputStream( tmpf);
            // A single space is written just so the file exists; isPushFile never reads it.
            byte[] buf = " ".getBytes();
            fos.write(buf);
            fos.close();
            Debug.Log("newStartFlagFileIsExist => created");
        }
        catch( IOException e)
        {
            // On failure only this log line remains, and delivery then follows isPush alone until
            // the process restarts.
            Debug.Log("newStartFlagFileIsExist => fail created");
        }
    }

    private static void deleteOnPushFile()
    {
        File tmpf = new File("/data/data/com.galvano.RuleTheSky/pushcheck.dat");
        if ( tmpf.exists())
        {
            // A directory at this path is logged and left in place, and isPushFile still reports
            // it as present.
            if (tmpf.isFile())
            {
                tmpf.delete();
            }
            else
            {
                Debug.Log("Not File : " + "/data/data/com.galvano.RuleTheSky/pushcheck.dat");
            }
        }
        else
        {
            Debug.Log("Not Exist File : " + "/data/data/com.galvano.RuleTheSky/pushcheck.dat");
        }
    }
}
