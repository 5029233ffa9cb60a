/*
 * Drives Main's expansion-file download screen, with external storage mounted and storage
 * permission granted. start builds Main and checks that it started ExpansionDownloaderService. It
 * then binds that service to either the app's real service or a Messenger that records every
 * message Main sends, and only after that makes the activity visible. Tests call Main's
 * downloader-client callbacks directly and check the status text, progress bar, pause button and
 * cellular dialog. At the end, a validated file must start the game, while a damaged one must let
 * Main finish.
 */
package com.galvano.RuleTheSky;

import static com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller.MSG_CLIENT_UPDATED;
import static com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE;
import static com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller.MSG_REQUEST_PAUSE;
import static com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.galvano.library.ExpansionDownloaderService;
import com.galvano.library.TextProgressBar;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import stubs.game.GameEngine;

/**
 * G2: without the expansion file Main opens the download screen. The downloader's licence step refuses;
 * behind it, the test plays a licensed download service through Main's IDownloaderClient callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloadTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Integer> requests = new ArrayList<>(); // what Main sent to the played service

	/** Starts Main as a new user who granted storage; its download service is the app's own or one the test plays. */
	private Main start(boolean appService) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestGame.grantStorage();
		ActivityController<Main> game = Robolectric.buildActivity(Main.class, TestGame.launcherIntent()).create();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ExpansionDownloaderService.class.getName(), started.getComponent().getClassName());
		// Each message's what is recorded, and for MSG_SET_DOWNLOAD_FLAGS its arg1 flags are
		// appended too. Both add calls return true, so the callback reports every message as
		// handled.
		IBinder binder = new Messenger(new Handler(Looper.getMainLooper(), m -> requests.add(m.what)
				&& (m.what != MSG_SET_DOWNLOAD_FLAGS || requests.add(m.arg1)))).getBinder();
		if (appService) {
			// With appService, the real service is created and started, and Main binds to the
			// binder it returns.
			ServiceController<ExpansionDownloaderService> service = Robolectric.buildService(
					ExpansionDownloaderService.class, started).create().startCommand(0, 1);
			binder = service.get().onBind(started);
		}
		// The binder is registered before start(), so the bind Main makes on starting reaches the
		// chosen binder.
		shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), binder);
		game.start().resume().visible();
		TestGame.idle();
		return game.get();
	}

	private static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms for up to 120 seconds, idling the main looper on each pass so posted
		// results land before the condition is checked again.
		for (long end = System.currentTimeMillis() + 120_000; !condition.getAsBoolean(); Thread.sleep(5)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			TestGame.idle();
		}
	}

	@Test
	public void refusedLicenceShowsItsText() {
		Main main = start(true);
		assertEquals(app.getString(R.string.state_failed_unlicensed), text(main, R.id.statusText));
		// The real service's licence step refuses, so the status shows that text and the engine
		// never receives Main.
		assertEquals(null, GameEngine.get().main);
	}

	@Test
	public void downloadShowsProgressPausesResumesAsksForCellularThenValidatesAndStarts() throws Exception {
		File old = TestGame.expansionFile(6100);
		old.getParentFile().mkdirs();
		// An empty file named by TestGame.expansionFile(6100) is created; completing the download
		// must delete it.
		assertTrue(old.createNewFile());
		Main main = start(false);
		// While connecting, Main has sent only MSG_CLIENT_UPDATED.
		assertEquals(List.of(MSG_CLIENT_UPDATED), requests);
		Button pause = main.findViewById(R.id.pauseButton);
		TextProgressBar bar = main.findViewById(R.id.textProgressBar);

		main.onDownloadStateChanged(IDownloaderClient.STATE_CONNECTING);
		assertEquals(app.getString(R.string.state_connecting), text(main, R.id.statusText));
		assertFalse(pause.isEnabled());
		main.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
		main.onDownloadProgress(new DownloadProgressInfo(TestGame.SIZE, TestGame.SIZE / 4, 60_000, 1.5f));
		assertEquals(app.getString(R.string.state_downloading), text(main, R.id.statusText));
		// A quarter of TestGame.SIZE is done, and the text shows both amounts in MB with two
		// decimals.
		assertEquals("37.07MB / 148.27MB", ReflectionHelpers.getField(bar, "_text"));
		// The bar counts in units of 256 bytes (size >> 8), which keeps the byte totals within int
		// range.
		assertEquals((int) (TestGame.SIZE >> 8), bar.getMax());
		assertEquals((int) (TestGame.SIZE / 4 >> 8), bar.getProgress());
		assertEquals(View.VISIBLE, main.findViewById(R.id.downloaderDashboard).getVisibility());

		assertEquals(app.getString(R.string.text_button_pause), pause.getText().toString());
		pause.performClick();
		// Pressing pause disables the button until the service reports the new state.
		assertFalse(pause.isEnabled());
		main.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
		assertEquals(app.getString(R.string.state_paused_by_request), text(main, R.id.statusText));
		assertEquals(app.getString(R.string.text_button_resume), pause.getText().toString());
		pause.performClick();
		TestGame.idle();
		// Resume sends MSG_REQUEST_CONTINUE, so the recorded order is update, pause, continue.
		assertEquals(List.of(MSG_CLIENT_UPDATED, MSG_REQUEST_PAUSE, MSG_REQUEST_CONTINUE), requests);

		requests.clear();
		main.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
		AlertDialog cellular = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(cellular.isShowing());
		assertEquals(app.getString(R.string.text_paused_cellular),
				((TextView) cellular.findViewById(android.R.id.message)).getText().toString());
		// Needing cellular permission opens a dialog and hides the download dashboard.
		assertEquals(View.GONE, main.findViewById(R.id.downloaderDashboard).getVisibility());
		cellular.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestGame.idle();
		assertEquals(List.of(MSG_SET_DOWNLOAD_FLAGS, IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR,
				MSG_REQUEST_CONTINUE), requests);
		main.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION);
		// The same dialog is reused for the Wi-Fi-disabled case.
		assertTrue(cellular.isShowing());
		cellular.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestGame.idle();
		// The negative button opens the system Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		TestGame.placeExpansionFile();
		main.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		assertFalse(old.exists());
		await(() -> GameEngine.get().main == main);
		// Completion deletes the stray file and validates the placed one. Then the engine gets
		// Main, and a GameGLSurfaceView becomes the first content child.
		assertTrue(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) instanceof GameGLSurfaceView);
	}

	@Test
	public void damagedZipFailsValidationAndItsButtonFinishesMain() throws Exception {
		Main main = start(false);
		TestGame.placeExpansionFile();
		// The file written by placeExpansionFile is reopened through the name expansionFile(6209),
		// and one byte in it is overwritten.
		try (RandomAccessFile obb = new RandomAccessFile(TestGame.expansionFile(6209), "rw")) {
			obb.seek(1000); // inside the zero padding entry
			obb.write(1);
		}
		main.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		await(() -> text(main, R.id.statusText).equals(app.getString(R.string.text_validation_failed)));
		Button button = main.findViewById(R.id.pauseButton);
		assertEquals(app.getString(android.R.string.cancel), button.getText().toString());
		button.performClick();
		// After the failure the pause button becomes a cancel button that finishes Main, and the
		// engine never gets Main.
		assertTrue(main.isFinishing());
		assertEquals(null, GameEngine.get().main);
	}
}
