/*
 * Robolectric tests of Main's start-up and activity behaviour. They cover the storage permission
 * screen with grant, exit and deny; the options menu for push and sound, and its persistence
 * across starts; the back key; lifecycle forwarding to the engine; picture results becoming the
 * account avatar; and UriActivity's one-time launch. openPermissionScreen, answerPermission and
 * returnToMain must run in that order. They start Main without permission, answer the screen it
 * opened, then hand the screen's result back to Main.
 */
package com.galvano.RuleTheSky;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import stubs.game.GameEngine;
import stubs.nest.Accounts;
import stubs.nest.NestCore;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * One key-down event, reused for every back press passed to onKeyDown and dispatchKeyEvent.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/** Main without storage permission, and the permission screen it opened. */
	private Main main;
	private ShadowActivity.IntentForResult ask;
	private JoyplePermissionMain screen;

	private void openPermissionScreen() {
		main = Robolectric.buildActivity(Main.class, TestGame.launcherIntent()).setup().get();
		ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(JoyplePermissionMain.class.getName(), ask.intent.getComponent().getClassName());
		assertEquals(Main.PERMISSION_RESULT, ask.requestCode);
		// setup takes Main through create, start and resume. Without permission Main must request
		// the permission screen for PERMISSION_RESULT, and the screen is built from that same
		// intent.
		screen = Robolectric.buildActivity(JoyplePermissionMain.class, ask.intent).setup().get();
	}

	private void answerPermission(int grant) {
		screen.findViewById(R.id.btn_permission_next).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		if (grant == PERMISSION_GRANTED)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, grant);
		// Every requested permission gets the same result value.
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	private void returnToMain() {
		assertTrue(screen.isFinishing());
		// The screen's result code and intent are delivered to Main together with the original
		// request intent.
		shadowOf(main).receiveResult(ask.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		TestGame.idle();
	}

	@Test
	public void startAsksForStorageThenRunsTheGame() throws Exception {
		openPermissionScreen();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK)); // before the game: task to back only
		assertFalse(main.isFinishing());
		answerPermission(PERMISSION_GRANTED);
		// A grant finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The expansion file is placed before returning, so Main goes straight to the game rather
		// than the download screen.
		TestGame.placeExpansionFile();
		returnToMain();

		ViewGroup content = main.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GameGLSurfaceView);
		GameEngine engine = GameEngine.get();
		assertSame(main, engine.main);
		assertEquals(Main.LanguageCodeENG, engine.languageCode);
		assertNotNull(engine.utility);
		assertNotNull(engine.updater);
		assertNotNull(engine.defaultManager);
		assertNotNull(engine.sound);
		assertNotNull(engine.textToImage);
		// The updater's document directory is _sdcardPath without its trailing slash.
		assertEquals(main._sdcardPath, engine.updater.GetDocumentDirectory() + "/");
		// Push starts on after this first start.
		assertTrue(RTSFirebaseMessagingService.isPush);
	}

	@Test
	public void exitOnPermissionScreenEndsMain() {
		openPermissionScreen();
		screen.findViewById(R.id.btn_permission_top_exit).performClick();
		returnToMain();
		// Exit finishes the screen, and the result handed back makes Main finish too.
		assertTrue(main.isFinishing());
	}

	@Test
	public void deniedStorageShowsToastAndEndsMain() {
		openPermissionScreen();
		answerPermission(PERMISSION_DENIED);
		// A denial shows a toast; its text is not checked.
		assertNotNull(ShadowToast.getTextOfLatestToast());
		returnToMain();
		assertTrue(main.isFinishing());
	}

	@Test
	public void optionsMenuSwitchesPushAndSoundAndNextStartRestoresThem() throws Exception {
		TestGame.DATA_DIR.mkdirs();
		File marker = new File(TestGame.DATA_DIR, "pushcheck.dat");
		Main game = TestGame.start();
		// The pushcheck.dat marker exists after a start with push on.
		assertTrue(marker.exists());
		Menu menu = menuOf(game);
		game.onOptionsItemSelected(menu.findItem(R.id.PushOff));
		game.onOptionsItemSelected(menu.findItem(R.id.SoundLow));
		// PushOff deletes the marker, so the file's presence is what holds the push setting.
		assertFalse(marker.exists());
		assertEquals(0.1f, GameEngine.get().sound._masterVolume, 0f);
		// SoundLow gives master volume 0.1 and stores level 1 under soundVolume in the SaveState
		// preferences.
		assertEquals(1, game.getSharedPreferences("SaveState", 0).getInt("soundVolume", -1));

		Main again = TestGame.start();
		assertEquals(0.1f, GameEngine.get().sound._masterVolume, 0f);
		assertFalse(RTSFirebaseMessagingService.isPush);
		menu = menuOf(again);
		assertTrue(menu.findItem(R.id.PushOff).isChecked());
		assertTrue(menu.findItem(R.id.SoundLow).isChecked());
		// A second start reads both settings back: volume 0.1, push off, and only the matching
		// menu items checked.
		assertFalse(menu.findItem(R.id.SoundHigh).isChecked());
		again.onOptionsItemSelected(menu.findItem(R.id.PushOn));
		assertTrue(marker.exists());
		// PushOn recreates the marker and stores isAlram as true.
		assertTrue(again.getSharedPreferences("SaveState", 0).getBoolean("isAlram", false));
		// The marker is removed so that no later test inherits it.
		marker.delete();
	}

	@Test
	public void soundLevelChosenOnTheDownloadScreenIsAppliedWhenTheGameStarts() throws Exception {
		TestGame.grantStorage();
		Main waiting = Robolectric.buildActivity(Main.class, TestGame.launcherIntent()).create().get();
		assertNotNull(waiting.findViewById(R.id.downloaderDashboard));
		waiting.onOptionsItemSelected(menuOf(waiting).findItem(R.id.SoundMedium));
		TestGame.start();
		// Without an expansion file Main stops at the download dashboard. SoundMedium chosen there
		// is applied as 0.5 when the game later starts.
		assertEquals(0.5f, GameEngine.get().sound._masterVolume, 0f);
	}

	private static Menu menuOf(Main game) {
		// A PopupMenu supplies an empty Menu, which Main then fills and marks as it would an
		// options menu.
		Menu menu = new PopupMenu(game, game.getWindow().getDecorView()).getMenu();
		game.onCreateOptionsMenu(menu);
		game.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void backClosesWebViewFirstThenEngineDecidesOnExitDialog() throws Exception {
		Main game = TestGame.start();
		GameEngine engine = GameEngine.get();
		engine.defaultManager.OpenWebView("http://localhost/notice");
		TestGame.idle();
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertNull(engine.defaultManager._webViewLayout);
		assertEquals("closeWebView", engine.log.get(engine.log.size() - 1));
		// The first back closes the open web view, logs closeWebView and shows no dialog.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		engine.backButtonShowsExit = false; // the engine handled back itself
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		// Back is still consumed, and no dialog appears.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		engine.backButtonShowsExit = true;
		game.dispatchKeyEvent(BACK);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The exit dialog appears from the dispatched down and up events.
		assertFalse(game.isFinishing()); // the dialog's answer decides
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(exit).getMessage());
		assertEquals("Yes", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText()); // ends the process
		// While the exit dialog shows, the engine is paused.
		assertTrue(engine.paused);
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestGame.idle();
		assertFalse(engine.paused);
		// The positive button resumes the engine and dismisses the dialog.
		assertFalse(exit.isShowing());
	}

	@Test
	public void lifecycleReachesEngineGlViewAdsAndSound() throws Exception {
		ActivityController<Main> game = TestGame.launch();
		GameEngine engine = GameEngine.get();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		File music = new File(game.get().getCacheDir(), "bgm.ogg");
		Files.write(music.toPath(), new byte[16]);
		engine.sound.LoadMusic(music.getPath());
		engine.sound.PlayMusic(1);
		engine.log.clear();
		game.pause().stop();
		// Music is playing when the activity pauses, so _pauseMusic records it.
		assertTrue(engine.sound._pauseMusic);
		assertTrue(engine.paused);
		assertTrue(engine.stopped);
		ViewGroup content = game.get().findViewById(android.R.id.content);
		// The ad slot is the second content child; it is gone while paused and back after resume.
		assertEquals(1, content.getChildCount()); // the ad slot is gone while paused
		game.restart().resume();
		assertFalse(engine.stopped);
		// The log was cleared beforehand, so exactly these three events come from pause, stop and
		// restart, and resume adds none.
		assertEquals(Arrays.asList("pause", "stop", "restart"), engine.log);
		assertEquals(2, content.getChildCount());
		assertTrue(game.get()._glView._renderer.IsReloading()); // the renderer resumes the engine next frame
	}

	@Test
	public void cameraAndGalleryPicturesBecomeTheNestAvatar() throws Exception {
		Main game = TestGame.start();
		Accounts.seed("pilot", "secret1", "pilot@example.com");
		JRequestProcedure.Login("pilot", "secret1");
		// A seeded account is logged in so that the avatar has an owner; settle lets the login
		// finish.
		NestCore.settle();
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		game.onActivityResult(1337, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		NestCore.settle();
		assertSame(photo, JCustomFunction._userImage);
		String fromCamera = Accounts.current().avatar;
		// Request code 1337 carries a camera bitmap in the data extra. That same object becomes
		// _userImage, and the account gets a non-empty avatar.
		assertFalse(fromCamera.isEmpty());

		File picked = new File(game.getCacheDir(), "picked.png");
		ImageIO.write(new BufferedImage(6, 6, BufferedImage.TYPE_INT_ARGB), "png", picked);
		Uri uri = Uri.parse("content://gallery/picked/7");
		shadowOf(game.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
			@Override public String getString(int column) { return picked.getPath(); }
			@Override public void close() { }
		});
		// For request code 1338 Main resolves the gallery Uri through the content resolver. The
		// cursor here answers the DATA column with the path of the written 6x6 PNG.
		game.onActivityResult(1338, Activity.RESULT_OK, new Intent().setData(uri));
		NestCore.settle();
		assertEquals(6, JCustomFunction._userImage.getWidth());
		// The decoded 6-pixel image replaces the camera one and yields a different avatar.
		assertNotEquals(fromCamera, Accounts.current().avatar);
	}

	@Test
	public void uriActivityStartsTheGameOnceAndFinishesWhenCalledAgain() {
		TestGame.DATA_DIR.mkdirs();
		File marker = new File(TestGame.DATA_DIR, "uricheck.dat");
		marker.delete();
		UriActivity first = Robolectric.buildActivity(UriActivity.class).setup().get();
		assertTrue(marker.exists());
		assertEquals(Main.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		UriActivity second = Robolectric.buildActivity(UriActivity.class).setup().get();
		assertFalse(marker.exists());
		// The marker is deleted first. The first UriActivity creates it and starts Main. A second
		// one deletes it and finishes instead.
		assertTrue(second.isFinishing());
	}
}
