/*
 * Checks the game's push service by handing it message and new-token intents through Robolectric,
 * then reading the results off the GameEngine stub and the shadowed NotificationManager. deliver
 * runs one intent through a full service lifecycle and waits for the service to stop itself. push
 * builds a message intent from key and value pairs. Each test starts the game first so the engine
 * is there to receive what the service forwards.
 */
package com.galvano.RuleTheSky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import stubs.game.GameEngine;

/** G6 push messages and G7 the device token, delivered through the messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/** Hands an intent to the push service as push delivery does and waits until it is handled. */
	private static void deliver(Intent intent) throws InterruptedException {
		// The service is created and sent one start command; the polling below assumes handling
		// can finish after onStartCommand returns and ends with the service stopping itself.
		ServiceController<RTSFirebaseMessagingService> service =
				Robolectric.buildService(RTSFirebaseMessagingService.class, intent).create().startCommand(0, 1);
		// Polls every 5 ms for up to 10 seconds; the assertion inside fails the test once the
		// deadline passes without the service stopping.
		for (long end = System.currentTimeMillis() + 10_000; !shadowOf(service.get()).isStoppedBySelf(); Thread.sleep(5))
			assertTrue("timed out", System.currentTimeMillis() < end);
		service.destroy();
	}

	private static Intent push(String... keysAndValues) {
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender");
		// Arguments are read as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		return intent;
	}

	@Test
	public void pushGoesToTheGameOnTopElseToANotificationWithItsPicture() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestGame.start(); // push is on by default
		GameEngine engine = GameEngine.get();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// With the game freshly started in front, the text goes straight to the engine and no
		// notification is posted.
		deliver(push("msg", "Your crops are ready"));
		assertEquals(Collections.singletonList("Your crops are ready"), engine.pushTexts);
		assertEquals(0, shadowOf(notifications).size());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system pick a free port, which getAddress reads back to build the image
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/banner.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		// Reporting the app's process as cached makes the service treat the game as not on top, so
		// the next push should become a notification.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		try {
			deliver(push("msg", "Harvest festival", "img_url",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/banner.png"));
		} finally {
			// Stopping in finally frees the port even when delivery times out.
			server.stop(0);
		}
		// The count stays at one: the background push was not forwarded to the engine.
		assertEquals(1, engine.pushTexts.size());
		Notification n = shadowOf(notifications).getNotification(1);
		assertEquals("Rule The Sky", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Harvest festival", n.extras.getString(Notification.EXTRA_TEXT));
		// The 64-pixel width shows the served picture was downloaded and attached as the
		// notification's big picture.
		Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
		assertEquals(64, picture.getWidth());
		assertNotNull(n.contentIntent);
	}

	@Test
	public void pushSwitchedOffIsDropped() throws Exception {
		TestGame.start();
		// Switching push off after start means the next message reaches neither the engine nor the
		// notification list.
		RTSFirebaseMessagingService.OffPush();
		deliver(push("msg", "ignored"));
		assertTrue(GameEngine.get().pushTexts.isEmpty());
		assertEquals(0, shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void deviceTokenReachesTheEngineAtStartAndWhenMadeAnew() throws Exception {
		TestGame.start();
		GameEngine engine = GameEngine.get();
		String token = engine.deviceToken;
		assertFalse(token.isEmpty());
		// Clearing the token shows that the new-token intent alone sets it again, to the same
		// value the game got at start.
		engine.deviceToken = null;
		deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN));
		assertEquals(token, engine.deviceToken);
	}
}
