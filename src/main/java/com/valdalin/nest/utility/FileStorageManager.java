/*
 * Static helpers for three storage roots: the app's private internal files directory, its
 * app-specific external files directory and the shared external storage root. Each nested class
 * builds a path by joining its root, "/" and a relative path. The two app-specific roots depend on
 * the static _context and return null until it is set. Shared helpers copy, move and stream files.
 * The instance getters return the three roots, next to a native NativeInit declaration.
 */
package com.valdalin.nest.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStorageManager {
	public native void NativeInit();

	/**
	 * Shared by DataStorage and ExternalDataStorage. It must hold a context before they can
	 * resolve a path.
	 */
	public static Context _context = null;

	public static class DataStorage {

		public static String GetStoragePath() {
			if (_context != null)
				return _context.getFilesDir().getAbsolutePath();
			return null;
		}

		public static String GetStoragePath(String subDir) {
			// Android's getDir creates the directory if it does not exist. It places the directory
			// beside the files directory rather than inside it.
			if (_context != null)
				return _context.getDir(subDir, Context.MODE_PRIVATE)
						.getAbsolutePath();
			return null;
		}

		@SuppressWarnings("deprecation")
		public static long GetAvailableDataSpace() {
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			// Free bytes are the free block count times the block size. The long cast comes before
			// the multiplication so the product cannot overflow an int: 1,000,000 blocks of 4096
			// bytes gives 4,096,000,000, which is above the int maximum.
			return (long) stat.getFreeBlocks() * stat.getBlockSize();
		}

		public static boolean MakeDir(String dirName) {
			try {
				// The path is built from GetStoragePath(), so _context must already be set for it
				// to point into the files directory.
				File dir = new File(GetStoragePath() + "/" + dirName);
				if (!dir.exists()) {
					// If the directory already exists the method returns true; otherwise it
					// returns the result of mkdirs.
					return dir.mkdirs();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		public static boolean Exists(String path) {
			File dir = new File(GetStoragePath() + "/" + path);
			return dir.exists();
		}

		public static File GetFile(String path) {
			return new File(GetStoragePath() + "/" + path);
		}
	}

	public static class ExternalDataStorage {

		public static String GetStoragePath() {
			if (_context != null) {
				File externalDataPath = _context.getExternalFilesDir(null);

				// getExternalFilesDir returns null when shared storage is unavailable, and that
				// null is passed on to the caller.
				if (externalDataPath == null) {
					return null;
				}

				return externalDataPath.getAbsolutePath();
			}
			return null;
		}

		public static boolean Exists(String path) {
			File dir = new File(GetStoragePath() + "/" + path);
			return dir.exists();
		}

		public static File GetFile(String path) {
			return new File(GetStoragePath() + "/" + path);
		}
	}

	public static class ExternalStorage {

		public static boolean IsWritable() {
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				return true;
			}

			return false;
		}

		public static String GetStoragePath() {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		@SuppressWarnings("deprecation")
		public static long GetAvailableSpace() {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			return (long) stat.getFreeBlocks() * stat.getBlockSize();
		}

		public static boolean MakeDir(String dirName) {
			// When storage is not mounted the method returns true without creating anything. A
			// true result therefore does not guarantee that the directory exists.
			if (IsWritable() == false) {
				return true;
			}

			try {
				File dir = new File(GetStoragePath() + "/" + dirName);
				if (!dir.exists()) {
					return dir.mkdirs();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		public static boolean Exists(String path) {
			File dir = new File(GetStoragePath() + "/" + path);
			return dir.exists();
		}

		public static File GetFile(String path) {
			return new File(GetStoragePath() + "/" + path);
		}
	}

	/**
	 * Copies byte by byte until read() returns -1, then flushes. Neither stream is closed here;
	 * WriteFile closes them.
	 */
	private static void WriteStream(InputStream in, OutputStream out)
			throws IOException {
		while (true) {
			int c = in.read();
			if (c == -1) {
				break;
			}
			out.write(c);
		}
		out.flush();
	}

	/**
	 * Both the output and the input stream are closed even if copying throws. The IOException
	 * still propagates, so true is returned only after a full copy.
	 */
	public static boolean WriteFile(InputStream is, File file)
			throws IOException {
		OutputStream output = new FileOutputStream(file);

		try {
			WriteStream(is, output);
		} finally {
			output.close();
			is.close();
		}

		return true;
	}

	public static boolean CopyFile(File from, File to, boolean bNoOverwrite) {
		if (!from.exists()) {
			return false;
		}

		try {
			// With bNoOverwrite set, an existing target is left as it is and false is returned.
			// Otherwise FileOutputStream truncates and rewrites the target.
			if (to.exists() && bNoOverwrite) {
				NestDebug.Log("File exists, didn't copy : "
						+ to.getAbsolutePath());
				return false;
			}
			try (FileInputStream instream = new FileInputStream(from);
					FileOutputStream outstream = new FileOutputStream(to)) {
				byte[] buf = new byte[instream.available()];
				instream.read(buf);
				outstream.write(buf);
				outstream.flush();
			}
			NestDebug.Log("Copied : " + from.getAbsolutePath() + "->"
					+ to.getAbsolutePath());

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean MoveFile(File from, File to, boolean bNoOverwrite) {
		// The source is deleted only after the copy reports success. The result then depends only
		// on whether delete() throws a SecurityException; delete's boolean return is not checked.
		if (FileStorageManager.CopyFile(from, to, bNoOverwrite)) {
			try {
				from.delete();
			} catch (SecurityException e) {
				e.printStackTrace();
				NestDebug.Log("File deletion failed : " + from.getAbsolutePath());
				return false;
			}

			return true;
		}
		return false;
	}

	public String GetDataStorageDir() {
		return DataStorage.GetStoragePath();
	}

	public String GetExternalDataStorageDir() {
		return ExternalDataStorage.GetStoragePath();
	}

	public String GetExternalStorageDir() {
		return ExternalStorage.GetStoragePath();
	}

}
