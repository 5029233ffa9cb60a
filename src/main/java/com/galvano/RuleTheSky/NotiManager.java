/*
 * Posts a status-bar notification that opens Main when tapped, with a large picture if one is
 * given. On Android O and later it first creates the rts_push channel, once per install as
 * recorded in shared preferences. Every notification uses the same id, so a new one replaces the
 * previous one. It also takes a CPU wake lock and releases it from a timer ten seconds later.
 */
package com.galvano.RuleTheSky;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import java.util.Timer;
import java.util.TimerTask;

public class NotiManager {
	static final int NAPNOTI = 1;

	public static AudioManager _audioManager;
	public static NotificationManager mNotiManager;
	
	static void pushNoti(Context ac, String _msg, Bitmap bigBmp)
	{
		_audioManager = (AudioManager) ac.getSystemService(Context.AUDIO_SERVICE);
		int nSoundMode = _audioManager.getRingerMode();
		mNotiManager = (NotificationManager)ac.getSystemService(Context.NOTIFICATION_SERVICE);

		Debug.Log("Notification : " + _msg);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(ac, Main.class));

		PendingIntent mPending = PendingIntent.getActivity(ac, 0, intent, 0);

		SharedPreferences pref = ac.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Once this flag is true the channel is assumed to exist and is never set up again.
		boolean create_channel = pref.getBoolean("createNotiChannel", false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && create_channel == false)
		{
			NotificationChannel channel = new NotificationChannel("rts_push", "RTS", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("룰더스카이");
			channel.enableLights(true);
			channel.setLightColor(Color.GREEN);
			channel.enableVibration(true);
			channel.setVibrationPattern(new long[]{100, 200, 100, 200});
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			channel.setSound(Uri.parse("android.resource://" + ac.getPackageName() + "/" + R.raw.ding), Notification.AUDIO_ATTRIBUTES_DEFAULT);
			mNotiManager.createNotificationChannel(channel);

			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("createNotiChannel", true);
			editor.commit();
		}

		Notification.Builder mBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			mBuilder = new Notification.Builder(ac, "rts_push").setContentTitle("Rule The Sky").setContentText(_msg).setContentIntent(mPending).setSmallIcon(R.drawable.icon);
		else
			mBuilder = new Notification.Builder(ac).setContentTitle("Rule The Sky").setContentText(_msg).setContentIntent(mPending).setSmallIcon(R.drawable.icon);

		//big picture push
		if(bigBmp != null){
			Notification.BigPictureStyle bigPicStyle = new Notification.BigPictureStyle();
			bigPicStyle.setBigContentTitle("Rule The Sky");
			bigPicStyle.setSummaryText(_msg);
			bigPicStyle.bigPicture(bigBmp);
			mBuilder.setStyle(bigPicStyle);
		}

		Notification n = mBuilder.build();
		n.defaults |= Notification.DEFAULT_LIGHTS;
		// Ringer mode picks the alert: normal adds the bundled ding sound, vibrate adds default
		// vibration, and silent leaves only the lights. On O and later the channel's settings
		// govern sound and vibration instead.
		if(nSoundMode== AudioManager.RINGER_MODE_NORMAL)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				n.sound = Uri.parse("android.resource://" + ac.getPackageName() + "/" + R.raw.ding);
			}
			else
			{
				n.sound = Uri.parse("android.resource://" + ac.getPackageName() + "/" + R.raw.ding);//알람소리
			}
		}else if(nSoundMode==AudioManager.RINGER_MODE_VIBRATE){
			n.defaults |= Notification.DEFAULT_VIBRATE;//진동
		}

		// Auto-cancel removes the notification once it is tapped.
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotiManager.notify(NAPNOTI, n);

		AlarmAlertWakeLock.acquireCpuWakeLock(ac);

        TimerTask releaser = new TimerTask()
        {
            @Override
            public void run()
            {
				AlarmAlertWakeLock.releaseCpuLock();
            }
        };
        // 1000 * 10 ms is 10 seconds; each call starts its own Timer thread.
        new Timer().schedule(releaser, 1000 * 10);
	}
	
}
