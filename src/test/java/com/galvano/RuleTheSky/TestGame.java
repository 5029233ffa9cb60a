/*
 * Starts the game for the tests the way the launcher would. Storage permissions are granted and a
 * main expansion file of exactly the size Main checks is written; only then is Main built and the
 * main looper drained. placeExpansionFile writes a two-entry stored zip whose second entry is zero
 * padding that brings the file to SIZE. views collects the views of one type from a hierarchy.
 */
package com.galvano.RuleTheSky;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.vending.expansion.downloader.Helpers;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as the launcher does, for a user who granted storage and has the expansion file. */
final class TestGame {
	/** The app's data folder, which UriActivity and the push switch name by its device path. */
	static final File DATA_DIR = new File("/data/data/com.galvano.RuleTheSky");
	static final long SIZE = 155468911L; // the size Main requires of main.6209

	static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Main.class);
	}

	static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	static ActivityController<Main> launch() throws Exception {
		grantStorage();
		placeExpansionFile();
		// setup takes Main through create, start, resume and becoming visible with the launcher
		// intent, after the permissions and the expansion file are in place.
		ActivityController<Main> game = Robolectric.buildActivity(Main.class, launcherIntent()).setup();
		// Drains work that Main posted to the main looper during startup, so callers see its
		// finished state.
		idle();
		return game;
	}

	/** The main expansion file at its exact size: a zip with ZIP_MUSIC stored first, then zero padding. */
	static void placeExpansionFile() throws Exception {
		File obb = expansionFile(6209);
		obb.getParentFile().mkdirs();
		byte[] music = new byte[16];
		String pad = "pad";
		// Each of the two entries costs a 30-byte local header and a 46-byte central header, plus
		// its name twice. The music adds its 16 bytes and the end record adds 22. With the
		// 15-character music name and the 3-character pad name this comes to 226 bytes, leaving
		// 155468685 bytes of padding.
		long padLength = SIZE - 2 * (30 + 46) - 2 * ZIP_MUSIC.length() - music.length - 2 * pad.length() - 22;
		CRC32 crc = new CRC32();
		byte[] zeros = new byte[1 << 20];
		// The pad's CRC is taken over zeros in 1 MiB steps, since the padding is never written as
		// data.
		for (long left = padLength; left > 0; left -= zeros.length)
			crc.update(zeros, 0, (int) Math.min(left, zeros.length));
		long padCrc = crc.getValue();
		crc.reset();
		crc.update(music);
		// padAt is 30 + 15 + 16 = 61, where the pad's local header starts. dirAt adds that
		// header's 33 bytes and the padding, giving 155468779. The 110-byte directory plus the
		// 22-byte end record then end the file exactly at SIZE.
		long padAt = 30 + ZIP_MUSIC.length() + music.length, dirAt = padAt + 30 + pad.length() + padLength;
		try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
			// Truncating first keeps an earlier, longer file from leaving bytes past the new end.
			f.setLength(0);
			f.write(header(0x04034b50, ZIP_MUSIC, crc.getValue(), music.length, -1));
			f.write(music);
			f.write(header(0x04034b50, pad, padCrc, padLength, -1));
			// Seeking past the pad header skips the padding, so the file reaches dirAt without the
			// zeros being written.
			f.seek(dirAt);
			f.write(header(0x02014b50, ZIP_MUSIC, crc.getValue(), music.length, 0));
			f.write(header(0x02014b50, pad, padCrc, padLength, padAt));
			ByteBuffer end = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN).putInt(0x06054b50).putInt(0);
			// The end record lists two entries on this disk and in total, then the directory's
			// size and its start offset.
			end.putShort((short) 2).putShort((short) 2).putInt((int) (f.getFilePointer() - dirAt)).putInt((int) dirAt);
			f.write(end.putShort((short) 0).array());
		}
	}

	/** Where the downloader keeps the main expansion file of a version. */
	static File expansionFile(int version) {
		Application app = RuntimeEnvironment.getApplication();
		return new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, version)));
	}

	static final String ZIP_MUSIC = "sound/theme.ogg";

	/** A zip local header (offset -1) or central directory header for a stored entry. */
	private static byte[] header(int signature, String name, long crc, long size, long offset) {
		// Local headers take 30 bytes and central ones 46 before the name. Both give version 10
		// and a zero method, meaning stored, so the size serves as both the compressed and the
		// uncompressed size.
		ByteBuffer b = ByteBuffer.allocate((offset < 0 ? 30 : 46) + name.length()).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(signature);
		// Only the central header has the version-made-by field ahead of version-needed.
		if (offset >= 0)
			b.putShort((short) 10);
		b.putShort((short) 10).putInt(0).putInt(0).putInt((int) crc).putInt((int) size).putInt((int) size);
		b.putShort((short) name.length()).putShort((short) 0);
		// Comment length, disk number, internal and external attributes are zero, followed by the
		// offset of the entry's local header.
		if (offset >= 0)
			b.putInt(0).putShort((short) 0).putInt(0).putInt((int) offset);
		return b.put(name.getBytes()).array();
	}

	static Main start() throws Exception {
		return launch().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends View> List<T> views(View root, Class<T> type) {
		// Collects depth first, the root before its children, so results follow the hierarchy's
		// order.
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		return found;
	}
}
