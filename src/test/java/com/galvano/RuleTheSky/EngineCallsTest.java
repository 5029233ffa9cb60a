/*
 * Robolectric tests that start the game through TestGame and call the engine-facing entry points
 * directly. They check what reached Android or the engine: started intents, views in the content
 * frame, dialogs, media players, the sound pool, files copied from assets, and device queries.
 * Each test gets a fresh Main from startGame. The GameEngine from GameEngine.get() records what
 * the app reported back, such as typed text, pressed button indexes and a log of events.
 * TestGame.idle runs work posted to the main looper before results are asserted.
 */
package com.galvano.RuleTheSky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.galvano.library.RTSUtility;
import com.galvano.library.Sound;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;
import stubs.game.GameEngine;

/** The engine calls the public methods of Main and of the helpers that registered with it. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
	private Main main;
	private GameEngine engine;
	private DefaultManager calls;

	@Before
	public void startGame() throws Exception {
		main = TestGame.start();
		engine = GameEngine.get();
		// calls is the DefaultManager the app registered with the engine, and most tests drive it.
		calls = engine.defaultManager;
	}

	private View content() {
		// android.R.id.content is the activity's root frame; overlays such as text boxes and the
		// spinner are searched inside it.
		return main.findViewById(android.R.id.content);
	}

	private Intent nextStarted() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void storeAndPartnerPagesAndUrlsOpen() throws Exception {
		// Store 1 opens a market details link for the given package.
		calls.ShowMarketProductView(1, "com.galvano.RuleTheSky", false);
		assertEquals("market://details?id=com.galvano.RuleTheSky", nextStarted().getDataString());

		ComponentName tstore = new ComponentName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
		// For store 2 a launcher activity is registered for the store component, so the app finds
		// that store installed.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(tstore);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(tstore, launcher);
		calls.ShowMarketProductView(2, "P100", false);
		Intent store = nextStarted();
		assertEquals("COLLAB_ACTION", store.getAction());
		// The product URI travels as a byte array extra, so it is turned back into a String before
		// comparing.
		assertEquals("PRODUCT_VIEW/P100/0", new String(store.getByteArrayExtra("com.skt.skaf.COL.URI")));
		calls.ShowMarketProductView(3, "P100", false);
		// Store 3 carries the product id in a payload extra, written as PID=<id>.
		assertEquals("PID=P100", nextStarted().getStringExtra("payload"));

		// The game's own package counts as installed; an unknown name does not.
		assertTrue(calls.CheckInstallRipesApp("com.galvano.RuleTheSky"));
		assertFalse(calls.CheckInstallRipesApp("com.example.absent"));
		calls.PlayOrInstallRipesApp("com.galvano.RuleTheSky", "unused", 1);
		// An installed package is launched directly, so the started intent targets that package.
		assertEquals("com.galvano.RuleTheSky", nextStarted().getComponent().getPackageName());
		calls.PlayOrInstallRipesApp("com.example.absent", "com.example.absent", 1);
		assertEquals("market://details?id=com.example.absent", nextStarted().getDataString());
		PackageInfo noLauncher = new PackageInfo();
		noLauncher.packageName = "com.example.nolauncher";
		// A package installed without any launcher activity falls back to its market page, the
		// same as an absent one.
		shadowOf(main.getPackageManager()).installPackage(noLauncher);
		calls.PlayOrInstallRipesApp("com.example.nolauncher", "com.example.nolauncher", 1);
		assertEquals("market://details?id=com.example.nolauncher", nextStarted().getDataString());

		calls.ToFacebookURL();
		// Only the action of this link is checked.
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		calls.ToNoticeURL("http://localhost/notice");
		assertEquals("http://localhost/notice", nextStarted().getDataString());
	}

	@Test
	public void webViewShowsPageBridgeAndCloseButton() {
		calls.OpenWebView("http://localhost/event");
		// idle runs the work OpenWebView posted before the layout field is read.
		TestGame.idle();
		FrameLayout layout = calls._webViewLayout;
		WebView page = TestGame.views(layout, WebView.class).get(0);
		assertEquals("http://localhost/event", shadowOf(page).getLastLoadedUrl());
		((DefaultManager.WebViewInterface) shadowOf(page).getJavascriptInterface("RuleTheSky")).ReturnNestID("nest7", "p2");
		assertEquals("nest7", engine.webViewNestId);
		assertEquals("p2", engine.webViewPage);

		Button close = TestGame.views(layout, Button.class).get(0);
		// The close button's background must be created from the close drawable resource.
		assertEquals(R.drawable.close, shadowOf(close.getBackground()).getCreatedFromResId());
		// Clicking close detaches the layout, clears the manager's reference and logs closeWebView
		// as the latest engine event.
		close.performClick();
		assertNull(layout.getParent());
		assertNull(calls._webViewLayout);
		assertEquals("closeWebView", engine.log.get(engine.log.size() - 1));
	}

	@Test
	public void inputBoxesSendTypedTextToEngine() {
		calls.EditTextShowBase("Pilot");
		EditText box = TestGame.views(content(), EditText.class).get(0);
		box.append(" 1");
		// Every edit is forwarded: appending " 1" to the preset "Pilot" reports "Pilot 1" before
		// the box is confirmed.
		assertEquals("Pilot 1", engine.text);
		assertFalse(engine.textAccepted);
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(engine.textAccepted);
		// The Done action marks the text accepted and hides the box rather than removing it.
		assertEquals(View.GONE, box.getVisibility());

		calls.EditNumberShowBase("12");
		calls.EditNumberSetHintBase("amount");
		List<EditText> boxes = TestGame.views(content(), EditText.class);
		// The number box is the last EditText found, since the earlier text box stays in the
		// hierarchy.
		EditText number = boxes.get(boxes.size() - 1);
		number.append("3");
		number.append("x");
		number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
		number.setSelection(0);
		number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0)); // no leading 0
		// Trace: starting from "12", appending "3" gives "123" and the letter x is rejected. A 0
		// key at the end gives "1230". A 0 typed with the cursor at position 0 is dropped, so the
		// engine sees "1230".
		assertEquals("1230", engine.text);
		assertEquals("amount", number.getHint().toString());
	}

	@Test
	public void messageBoxesAlertsAndSpinner() {
		RTSUtility utility = engine.utility;
		utility.nativeShowMessageBox("Title", "one\\ntwo", "OK", 7);
		// The running flag is set by the call itself, before idle shows the dialog.
		assertTrue(RTSUtility._isPopupRunning);
		TestGame.idle();
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		// The escaped sequence, a backslash followed by n, must become a real line break in the
		// shown message.
		assertEquals("one\ntwo", shadowOf(box).getMessage());
		press(box, DialogInterface.BUTTON_POSITIVE);
		assertEquals(7, engine.buttonDelegate);
		assertEquals(0, engine.buttonIndex);
		// Positive reports index 0 together with the delegate id passed in (7). The running flag
		// is cleared once answered.
		assertFalse(RTSUtility._isPopupRunning);

		utility.nativeShowMessageBox("T", "m", "A", "B", 8);
		TestGame.idle();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		// In the two-button box, negative reports index 1.
		assertEquals(1, engine.buttonIndex);
		utility.nativeShowMessageBox("T", "m", "A", "B", "C", 9);
		TestGame.idle();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		// In the three-button box, neutral reports index 1.
		assertEquals(1, engine.buttonIndex);
		utility.nativeShowMessageBox("T", "m", "A", "B", "C", 10);
		TestGame.idle();
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(10, engine.buttonDelegate);
		// Back on a three-button box reports that call's delegate id and index 2.
		assertEquals(2, engine.buttonIndex);

		calls.GoAlert("Notice", "Server check");
		assertTrue(engine.paused);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// GoAlert pauses the engine while shown and resumes it when confirmed.
		assertFalse(engine.paused);
		main.goAlertWithFinish("Error", "Data damaged");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// goAlertWithFinish ends the activity once its button is pressed.
		assertTrue(main.isFinishing());

		calls.IndicatorStartAnimation(0, 0, true);
		ProgressBar spinner = TestGame.views(content(), ProgressBar.class).get(0);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		calls.IndicatorStopAnimation();
		// Start and stop toggle visibility, so the same ProgressBar serves both checks.
		assertEquals(View.GONE, spinner.getVisibility());
	}

	/**
	 * Clicks a dialog button and runs posted work, so the callback reaches the engine before the
	 * next assertion.
	 */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		TestGame.idle();
	}

	@Test
	public void soundPlaysMusicAndEffectsFromFileAssetAndExpansionZip() throws Exception {
		Sound sound = engine.sound;
		// Every media source reports a 1000 ms duration, so the first track ends within the 2
		// seconds idled below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		File file = new File(main.getCacheDir(), "hit.ogg");
		Files.write(file.toPath(), new byte[16]);
		sound.LoadMusic(file.getPath());
		sound.PlayMusic(0);
		MediaPlayer music = ReflectionHelpers.getField(sound, "music");
		assertTrue(music.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A plain file path played with 0 runs once, and its end is logged as musicEnd.
		assertTrue(engine.log.contains("musicEnd"));

		sound.LoadMusic("assets/sound/bgm.wav");
		// An assets/ path is loaded from the app package. Playing with 1 makes the track loop, as
		// asserted below.
		sound.PlayMusic(1);
		// The field is read again because a new LoadMusic can put a different player there.
		music = ReflectionHelpers.getField(sound, "music");
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device
		assertTrue(music.isPlaying() && music.isLooping());
		sound.PauseMusic();
		assertFalse(music.isPlaying());
		sound.ResumeMusic();
		assertTrue(music.isPlaying());
		sound.StopMusic();
		assertFalse(music.isPlaying());
		sound.PlayMusic(1);
		// After StopMusic, PlayMusic starts the same player object again.
		assertTrue(music.isPlaying());
		sound.SetMusicVolume(0f);
		assertFalse(music.isPlaying());
		sound.SetMusicVolume(0.5f);
		// Volume 0 pauses the track and a nonzero volume resumes it.
		assertTrue(music.isPlaying());
		// The applied left volume is _masterVolume times the 0.5 given here.
		assertEquals(sound._masterVolume * 0.5f, shadowOf(music).getLeftVolume(), 0f);
		sound.LoadMusic(TestGame.ZIP_MUSIC);
		sound.PlayMusic(0);
		// Music can also be read from inside the expansion zip named by TestGame.ZIP_MUSIC.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(sound, "music")).isPlaying());

		SoundPool pool = ReflectionHelpers.getField(sound, "sounds");
		int effect = sound.LoadEffect(file.getPath());
		sound.PlayEffect(effect, 0);
		// Effects go to the SoundPool held in the sounds field. An effect already loaded plays at
		// once, by path.
		assertTrue(shadowOf(pool).wasPathPlayed(file.getPath()));
		File later = new File(main.getCacheDir(), "boom.ogg");
		Files.write(later.toPath(), new byte[16]);
		int deferred = sound.LoadDirectEffect(later.getPath());
		sound.PlayEffect(deferred, -1);
		// LoadDirectEffect returns an id before its load completes, and a play request made in the
		// meantime is held.
		assertFalse(shadowOf(pool).wasPathPlayed(later.getPath()));
		shadowOf(pool).notifyPathLoaded(later.getPath(), true);
		// Once the pool reports the path loaded, the held request plays with its loop value of -1.
		assertEquals(-1, shadowOf(pool).getPathPlaybacks(later.getPath()).get(0).loop);
		// Effect ids are consecutive: the zip effect loaded next gets the deferred id plus one.
		assertEquals(deferred + 1, sound.LoadEffect(TestGame.ZIP_MUSIC));

		sound.Vibration();
		// Vibration runs for 200 ms.
		assertEquals(200, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void stopAllEffectStopsLoopsSoThatTheyPlayAgain() throws Exception {
		Sound sound = engine.sound;
		File file = new File(main.getCacheDir(), "engine.ogg");
		Files.write(file.toPath(), new byte[16]);
		int loop = sound.LoadEffect(file.getPath());
		sound.PlayEffect(loop, -1);
		sound.StopAllEffect();
		sound.PlayEffect(loop, -1); // a stopped stream cannot be resumed: it plays anew
		SoundPool pool = ReflectionHelpers.getField(sound, "sounds");
		// Two recorded playbacks show that the second request after StopAllEffect started a new
		// stream.
		assertEquals(2, shadowOf(pool).getPathPlaybacks(file.getPath()).size());
	}

	@Test
	public void updaterCopiesAssetFileAndFolder() {
		Updater updater = engine.updater;
		// _sdcardPath ends with a slash, so file names are appended to it directly.
		String docs = main._sdcardPath;
		assertTrue(updater.CopyFileFromResourceToDocument("bgm.wav", "sound", ""));
		// The arguments are the file name, its asset folder and an empty destination folder. That
		// puts the 2044-byte asset file at the document root.
		assertEquals(2044, new File(docs + "bgm.wav").length());
		// Lists the folder's entries in this order.
		assertArrayEquals(new String[] {"bgm.wav", "tap.wav"}, updater.CopyFileListUp("sound"));
		// Naming a folder copies all its files into a document folder of the same name.
		assertTrue(updater.CopyFileFromResourceToDocument("sound", "", ""));
		assertEquals(2, updater.GetSizeOfSrcDirectory("sound"));
		// Both sizes count files: 2 in the asset folder and 2 in the copy.
		assertEquals(2, updater.GetSizeOfDestDirectory("sound"));
		updater.TruncateDocumentDirectory("sound");
		// Truncate removes the folder itself, not only its contents.
		assertFalse(new File(docs + "sound").exists());
		assertTrue(updater.CopyFileFromResourceToDocument("", "", "")); // the whole asset folder: ends
	}

	@Test
	public void deviceInfoPathsLocksAndBlockList() {
		// Path and version come back as byte arrays and are compared as Strings.
		assertEquals(main._sdcardPath, new String(calls.ReturnSDCardPath()));
		assertTrue(main._sdcardPath.endsWith("/"));
		assertEquals("1.0", new String(calls.GetBundleVersion()));
		assertEquals(android.os.Build.MODEL, calls.DeviceModelName());
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 3L << 30;
		memory.availMem = 3L << 29;
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(3072, calls.GetTotalMemory());
		// Memory is reported in MB: 3 << 30 bytes is 3072 MB in total, and 3 << 29 bytes is 1536
		// MB available.
		assertEquals(1536, calls.GetAvailableMemory());

		calls.CatchScreenPower();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		calls.ReleaseScreenPower();
		// Both calls act on the same wake lock, so the latest lock reflects take and release.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		calls.SetAutoLockSetting(false);
		TestGame.idle();
		// Auto lock off sets FLAG_KEEP_SCREEN_ON on the window and on clears it. The change is
		// applied after idle.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		calls.SetAutoLockSetting(true);
		TestGame.idle();
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		assertEquals("", calls.getIsBlockApp());
		calls.BlockAppList("cheat.tool|galvano|");
		// Before any list is set the result is empty. With "cheat.tool|galvano|" only the game's
		// own package is reported, written with underscores in place of dots.
		assertEquals("com_galvano_RuleTheSky", calls.getIsBlockApp());

		SeLog.ClearString();
		SeLog.AddString("fps=60");
		// After clearing, the single added string comes back from PrintString prefixed by W.
		assertEquals("Wfps=60", SeLog.PrintString());
	}
}
