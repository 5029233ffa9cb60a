/*
 * Moves image files from the app's private "nest" directory to the directory given by
 * JCustomFunction.GetLocalDir, in three passes that run in order. CheckMovingFiles collects source
 * paths into _filepathContainer, CopyFiles copies each one, and DeleteOldFiles removes a source
 * only once a file exists at its target. Counters and per-pass timings gathered along the way are
 * reported by GetResult. MoveImgFileFromDataToSD runs all three after Clear, so a second run does
 * not add to the previous list or totals.
 */
package com.valdalin.nest.core;

import android.app.Activity;

import com.valdalin.nest.utility.NestDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

public class DocFileManager {
	/**
	 * Caps the number of files taken in one run; further matches stay in place for a later run.
	 */
	final private int MAX_MOVING_COUNT = 200;

	private Activity _activity;
	private Vector<String> _filepathContainer = new Vector<String>();

	private long _totalMovedSize = 0;
	private long _totalMovedFileCount = 0;
	private long _movingFailedFileCount = 0;
	
	private long _checkProcessTime = 0;
	private long _copyProcessTime = 0;
	private long _deleteProcessTime = 0;
	
	public DocFileManager(Activity activity) {
		_activity = activity;
	}
	
	public void Clear() {
		_filepathContainer.clear();
		
		_totalMovedSize = 0;
		_totalMovedFileCount = 0;
		_movingFailedFileCount = 0;
		
		_checkProcessTime = 0;
		_copyProcessTime = 0;
		_deleteProcessTime = 0;
	}

	public void MoveImgFileFromDataToSD() {
		
		Clear();
		
		CheckMovingFiles();
		CopyFiles();
		DeleteOldFiles();
	}
	
	public void CheckMovingFiles() {
		long start = System.currentTimeMillis();
		
		File dataDir = _activity.getDir("nest", Activity.MODE_PRIVATE);
		String path = dataDir.getAbsolutePath();
		File dir = new File(path);
		String[] files = dir.list();

		if (files != null) {
			String filepath = "";
			int movingFileCount = 0;

			for (int i = 0; i < files.length; i++) {
				// Matching is by substring and only for all lower-case or all upper-case
				// extensions, so "a.png.bak" is taken while "a.Png" is not.
				if ((files[i].contains(".png")) || (files[i].contains(".jpg"))
						|| (files[i].contains(".PNG"))
						|| (files[i].contains(".JPG"))) {
					filepath = path + "/" + files[i];
					_filepathContainer.add(filepath);
					NestDebug.Log("Moving targer : " + files[i]);
					movingFileCount++;
				} else {
					NestDebug.Log("Not moving targer : " + files[i]);
				}
				// Only matched files count toward the cap, so non-image entries never end the scan
				// early.
				if (movingFileCount >= MAX_MOVING_COUNT)
					break;
			}
		}
		
		// Each pass records its wall-clock time in milliseconds, and GetResult sums the three as
		// Total Time.
		_checkProcessTime = System.currentTimeMillis() - start; 
	}

	public void CopyFiles() {
		long start = System.currentTimeMillis();
		
		String localDirpath = JCustomFunction.GetLocalDir();
		String localFilepath;
		
		Iterator<String> it = _filepathContainer.iterator();
		while(it.hasNext()){
			String oldFilepath = it.next();
			String filename = JCustomFunction.GetFilename(oldFilepath);
			localFilepath = localDirpath + "/" + filename;
			CopyFileToSDCard(oldFilepath, localFilepath);
		}
		
		_copyProcessTime = System.currentTimeMillis() - start; 
	}
	
	public void DeleteOldFiles() {
		long start = System.currentTimeMillis();
		
		String localDirpath = JCustomFunction.GetLocalDir();
		Iterator<String> it = _filepathContainer.iterator();
		while(it.hasNext()){
			String oldFilepath = it.next();
			File file = new File(oldFilepath);
			// Entries that are already gone, are not plain files, or have no copy in the local
			// directory (the copy failed) are skipped.
			if( !file.exists()) continue;
			if( !file.isFile()) continue;
			if( !new File(localDirpath + "/" + JCustomFunction.GetFilename(oldFilepath)).exists()) continue;
			
			// A source whose target already existed before the run is deleted too, since only the
			// target's presence is checked.
			boolean success = file.delete();
			if( success ) {
				NestDebug.Log("Deleting success : " + oldFilepath);
			} else {
				NestDebug.Log("Deleting failed : " + oldFilepath);
			}
		}
		
		_deleteProcessTime = System.currentTimeMillis() - start; 
	}

	private boolean CopyFileToSDCard( String oldFilepath, String targetFilepath ) {
		try {

			File sourceFile = new File(oldFilepath);
			File targetFile = new File(targetFilepath);
			
			// An existing target counts as neither moved nor failed; GetResult reports such files
			// as existent.
			if( targetFile.exists() == true ) {
				NestDebug.Log("File exists : " + targetFilepath);
				return true;
			}
			
			
			InputStream input = new FileInputStream(sourceFile);
			OutputStream output = new FileOutputStream(targetFile);
			// The whole file goes into one buffer sized from available(), and that size is what
			// gets added to _totalMovedSize.
			int fileSize = input.available();
			byte[] fileContent = new byte[fileSize];
			input.read(fileContent);
			output.write(fileContent);
			output.flush();
			input.close();
			output.close();
			
			_totalMovedSize += fileSize;
			_totalMovedFileCount++;
			NestDebug.Log("Copy : " + oldFilepath + "->" + targetFilepath);
			
		} catch (IOException e) {
			_movingFailedFileCount ++;
			// A partial copy is removed, or the next run would take it for a finished one.
			new File(targetFilepath).delete();
			e.printStackTrace();
			System.out.println(e);
			return false;
		}
		
		return true;
	}
	
	public String GetResult() {
		long totalFileCount = _filepathContainer.size();
		String result = "";
		
		result += "Total target file count : " + totalFileCount;
		result += "\nMoved file count : " + _totalMovedFileCount;
		result += "\nMoving failed file count : " + _movingFailedFileCount;
		// Targets neither copied nor failed were already present; for example, 10 targets with 6
		// moved and 1 failed give 3 existent.
		result += "\nExistent file count : " + (totalFileCount - _totalMovedFileCount - _movingFailedFileCount);
		result += "\nMoved size : " + _totalMovedSize;
		
		result += "\nFile checking Time : " + _checkProcessTime  + "msec";
		result += "\nCopying Time : " + _copyProcessTime + "msec";
		result += "\nDeleting Time : " + _deleteProcessTime + "msec";
		result += "\nTotal Time : " + (_checkProcessTime + _copyProcessTime + _deleteProcessTime) + "msec";
		result += "\n";
		
		return result;
	}

}
