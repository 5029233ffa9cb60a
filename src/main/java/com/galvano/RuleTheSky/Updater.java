/*
 * Mirrors the app's bundled assets into the document directory under _main._sdcardPath and
 * inspects both trees. Copy, truncate and count all treat a name containing "." as a file and any
 * other name as a directory to recurse into. Asset-side and disk-side counts let a caller compare
 * the two trees. Init must run first, because every other method reads _main.
 */
package com.galvano.RuleTheSky;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Updater extends Activity {

	/**
	 * Set only by Init; the other methods dereference it.
	 */
	public Main _main;
	private String _sdcardPath;

	public void Init(Main main) {
		// Runs before _main is assigned.
		nativeUpdaterCallback();
		_main = main;
		// Drops the last character of the shared path, e.g. "/sd/game/" becomes "/sd/game"; other
		// methods instead append to the untrimmed _main._sdcardPath.
		_sdcardPath = main._sdcardPath.substring(0, _main._sdcardPath.length() - 1);
		Debug.Log("Updater : Updater Init start");
		Debug.Log("Updater SDCardPath : " + _sdcardPath);
	}

	public String GetDocumentDirectory() {
		return _sdcardPath;
	}

	/**
	 * Example: fileName "a.png", srcPath "img", destPath "" copies asset "img/a.png" to
	 * _main._sdcardPath + "a.png".
	 */
	public boolean CopyFileFromResourceToDocument(String fileName, String srcPath, String destPath) {
		String targetPath;
		if (srcPath.length() == 0) {
			targetPath = fileName;
		} else {
			targetPath = srcPath + "/" + fileName;
		}
		String path;
		if (destPath.length() == 0) {
			path = _main._sdcardPath + fileName;
		} else {
			path = _main._sdcardPath + destPath + "/" + fileName;
		}
		return CopyDir(targetPath, path);
	}

	/**
	 * Deletes dotted names as files and recurses into the rest, then removes this directory once
	 * it has been emptied.
	 */
	public void TruncateDocumentDirectory(String srcPath) {
		String path = _main._sdcardPath + srcPath;
		Debug.Log("TruncateDocumentDirectory : " + path);
		File targetFile = new File(path);
		if (targetFile.isDirectory() && targetFile.exists()) {
			String[] files = targetFile.list();
			if (files != null) {
				for (int i = 0; i < files.length; ++i) {
					if (files[i].indexOf(".") > -1) {
						DeleteFile(path + "/" + files[i]);
					} else {
						if (srcPath != "") {
							TruncateDocumentDirectory(srcPath + "/" + files[i]);
						} else {
							TruncateDocumentDirectory(files[i]);
						}
					}
				}
			}
			targetFile.delete();
		} else if (targetFile.isFile() && targetFile.exists()) {
			targetFile.delete();
		}
	}

	/**
	 * Returns an empty array when listing the assets fails.
	 */
	public String[] CopyFileListUp(String destPathName){
		String files[] = {};

		try {
			files = _main.getAssets().list(destPathName);
		}catch (IOException e) {
			Debug.Log("Exception : CopyFileListUp");
			e.printStackTrace();
		}
		return files;
	}

	/**
	 * Counts dotted names in the asset tree; an IOException makes only the failing subtree count
	 * as 0.
	 */
	public int GetSizeOfSrcDirectory(String srcPath) {
		try {
			String[] files = _main.getAssets().list(srcPath);
			int result = 0;
			if (files != null) {
				for (int i = 0; i < files.length; ++i) {
					if (files[i].indexOf(".") > -1) {
						++result;
					} else {
						if (srcPath != "") {
							result += GetSizeOfSrcDirectory(srcPath + "/" + files[i]);
						} else {
							result += GetSizeOfSrcDirectory(files[i]);
						}
					}
				}
			}
			Debug.Log("Directory : " + srcPath + ", Size : Count : " + result);
			return result;
		} catch (IOException e) {
			Debug.Log("GetSizeOfSrcDirectory Exception : ");
			Debug.Log(e.getMessage());
			return 0;
		}
	}

	/**
	 * Same count as GetSizeOfSrcDirectory, but over the copied tree on disk; a missing path counts
	 * as 0.
	 */
	public int GetSizeOfDestDirectory(String destPathName) {
		String path = _main._sdcardPath + destPathName;
		File targetFile = new File(path);
		int result = 0;
		if (targetFile.isDirectory() && targetFile.exists()) {
			String[] files = targetFile.list();
			if (files != null) {
				for (int i = 0; i < files.length; ++i) {
					if (files[i].indexOf(".") > -1) {
						++result;
					} else {
						if (destPathName != "") {
							result += GetSizeOfDestDirectory(destPathName + "/" + files[i]);
						} else {
							result += GetSizeOfDestDirectory(files[i]);
						}
					}
				}
			}
		} else {
			Debug.Log("Not Directory or Not Exist!");
		}
		Debug.Log("Directory : " + destPathName + ", Size : Count : " + result);
		return result;
	}

	private boolean CopyDir(String srcDir, String destDir) {
		try {
			// A name without "." is treated as a directory: the destination is created, then each
			// child is copied recursively.
			if (srcDir.indexOf(".") < 0) {
				File f = new File(destDir);
				if (!f.exists()) {
					f.mkdirs();
				}
				String[] files = _main.getAssets().list(srcDir);
				for (int i = 0; i < files.length; i++) {
					String src;
					if (srcDir.length() == 0) {
						src = files[i];
					} else {
						src = srcDir + "/" + files[i];
					}
					String dest;
					if (destDir.length() == 0) {
						dest = files[i];
					} else {
						dest = destDir + "/" + files[i];
					}
					CopyDir(src, dest);
				}
			} else {
				InputStream is;
				is = _main.getAssets().open(srcDir);
				int size;

				byte[] buffer = new byte[8192];
				File targetFile = new File(destDir);
				// An existing destination file is deleted and rewritten from the asset.
				if (targetFile.exists()) {
					DeleteFile(destDir);
				}
				FileOutputStream fos = new FileOutputStream(targetFile);
				// Copies in 8192-byte chunks until read() returns -1.
				while ((size = is.read(buffer)) != -1)
					fos.write(buffer, 0, size);
				is.close();
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Debug.Log(e.getLocalizedMessage());
			// Recursive results are not checked, so true means only that this level did not throw.
			return false;
		}
		return true;
	}

	/**
	 * Deletes only regular files; directories and missing paths are just logged.
	 */
	private void DeleteFile(String deletePathName) {
		File targetFile = new File(deletePathName);
		if (targetFile.exists()) {
			if (targetFile.isFile()) {
				targetFile.delete();
			} else {
				Debug.Log("Not File : " + deletePathName);
			}
		} else {
			Debug.Log("Not Exist File : " + deletePathName);
		}
	}

	private native void nativeUpdaterCallback();

}
