package com.galvano.RuleTheSky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.galvano.library.ExpansionDownloaderService;
import com.galvano.library.TextProgressBar;
import com.google.android.vending.expansion.downloader.Helpers;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import stubs.game.GameEngine;

/** G2: the expansion file is missing, so Main shows the download screen and the game starts after it. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionDownloadTest {
	private static final long SIZE = 155468911L; // the size Main requires of main.6209
	private static final long GATE_AT = 16L << 20; // a first full transfer waits here for the test
	private static File source; // a real zip of SIZE bytes: one stored entry of zeros

	private HttpServer server;
	private final CountDownLatch gate = new CountDownLatch(1);
	private volatile long flipAt = -1; // a byte the source serves damaged
	private Application app;
	private ActivityController<Main> game;
	private ServiceController<ExpansionDownloaderService> service;

	@BeforeClass
	public static void makeSource() throws IOException {
		source = File.createTempFile("expansion", ".zip");
		source.deleteOnExit();
		long length = SIZE - 114; // local header, central directory and end record of one 8-char name
		byte[] zeros = new byte[1 << 20];
		CRC32 crc = new CRC32();
		for (long n = length; n > 0; n -= zeros.length)
			crc.update(zeros, 0, (int) Math.min(n, zeros.length));
		ZipEntry entry = new ZipEntry("data.bin");
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(length);
		entry.setCrc(crc.getValue());
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(source))) {
			zip.putNextEntry(entry);
			for (long n = length; n > 0; n -= zeros.length)
				zip.write(zeros, 0, (int) Math.min(n, zeros.length));
		}
		assertEquals(SIZE, source.length());
	}

	@Before
	public void serveSource() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/obb/", exchange -> {
			try (RandomAccessFile in = new RandomAccessFile(source, "r")) {
				String range = exchange.getRequestHeaders().getFirst("Range");
				long from = range == null ? 0 : Long.parseLong(range.replaceAll("\\D", ""));
				exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
				in.seek(from);
				byte[] buf = new byte[1 << 16];
				OutputStream out = exchange.getResponseBody();
				for (long at = from; at < SIZE; ) {
					int n = in.read(buf);
					if (flipAt >= at && flipAt < at + n)
						buf[(int) (flipAt - at)] ^= 1;
					out.write(buf, 0, n);
					at += n;
					if (range == null && at == GATE_AT)
						gate.await(30, TimeUnit.SECONDS);
				}
				out.close();
			} catch (IOException | InterruptedException e) {
				// the downloader hung up (pause)
			}
		});
		server.start();
		System.setProperty("expansion.source", "http://127.0.0.1:" + server.getAddress().getPort() + "/obb");
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@After
	public void stopServer() {
		gate.countDown();
		server.stop(0);
		System.clearProperty("expansion.source");
	}

	/** Starts Main, and the download service it asked for as Android would, and shows Main. */
	private Main startWithoutExpansionFile() {
		game = Robolectric.buildActivity(Main.class, TestGame.launcherIntent()).create();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ExpansionDownloaderService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(ExpansionDownloaderService.class, started).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ExpansionDownloaderService.class),
				service.get().onBind(started));
		service.startCommand(0, 1);
		game.start().resume().visible();
		return game.get();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 120_000; !condition.getAsBoolean(); Thread.sleep(5)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			TestGame.idle();
		}
	}

	private static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadAsksForCellularShowsProgressPausesResumesThenValidatesAndStarts() throws Exception {
		File old = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 6100)));
		old.getParentFile().mkdirs();
		assertTrue(old.createNewFile());
		Main main = startWithoutExpansionFile();

		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog cellular = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.text_paused_cellular),
				((TextView) cellular.findViewById(android.R.id.message)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.downloaderDashboard).getVisibility());
		cellular.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		TextProgressBar bar = main.findViewById(R.id.textProgressBar);
		await(() -> bar.getProgress() > 0);
		assertEquals(app.getString(R.string.state_downloading), text(main, R.id.statusText));
		assertTrue(((String) ReflectionHelpers.getField(bar, "_text")).matches("\\d+\\.\\d\\dMB / 148\\.27MB"));
		assertEquals((int) (SIZE >> 8), bar.getMax());
		assertEquals(View.VISIBLE, main.findViewById(R.id.downloaderDashboard).getVisibility());

		Button pause = main.findViewById(R.id.pauseButton);
		assertEquals(app.getString(R.string.text_button_pause), pause.getText().toString());
		pause.performClick();
		assertFalse(pause.isEnabled());
		gate.countDown();
		await(() -> text(main, R.id.statusText).equals(app.getString(R.string.state_paused_by_request)));
		assertTrue(pause.isEnabled());
		assertEquals(app.getString(R.string.text_button_resume), pause.getText().toString());

		pause.performClick();
		await(() -> GameEngine.get().main == main);
		assertFalse(old.exists());
		assertEquals(SIZE, new File(Helpers.generateSaveFileName(app,
				Helpers.getExpansionAPKFileName(app, true, 6209))).length());
		assertTrue(((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) instanceof GameGLSurfaceView);
		service.destroy();
	}

	@Test
	public void damagedDownloadFailsValidationAndItsButtonEndsMain() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		flipAt = 1000;
		gate.countDown();
		Main main = startWithoutExpansionFile();

		await(() -> text(main, R.id.statusText).equals(app.getString(R.string.text_validation_failed)));
		assertEquals(null, ShadowDialog.getLatestDialog());
		Button button = main.findViewById(R.id.pauseButton);
		assertEquals(app.getString(android.R.string.cancel), button.getText().toString());
		button.performClick();
		assertTrue(main.isFinishing());
		assertEquals(null, GameEngine.get().main);
		service.destroy();
	}
}
