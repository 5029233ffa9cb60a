package com.galvano.RuleTheSky;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UriActivity extends Activity
{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (!this.isStartedFile()) 
		{
			//실행되지 않았으면 실행 확인 파일을 만든다
			isStartedFileCreate();
			
			//Main Activity를 실행한다.
			Intent intent = new Intent(this, Main.class);
			startActivityForResult(intent, 0);
		} 
		else 
		{
			//실행되었었으면 실행 확인 파일을 지우고 종료한다
			deleteIsStartedFile();
			finish();
		}
		Debug.Log("Init finish");
	}
	
	//실행 확인 파일 존재 여부
	public boolean isStartedFile() {
		File f = new File("/data/data/com.galvano.RuleTheSky/uricheck.dat");
		if (f.exists())
			return true;
		else
			return false;
	}

	//실행 확인 파일 생성
	private static void isStartedFileCreate() {
		try {
			File f = new File("/data/data/com.galvano.RuleTheSky/uricheck.dat");
			FileOutputStream fos = new FileOutputStream(f);
			String contents = " ";
			fos.write(contents.getBytes());
			fos.close();
			Debug.Log("newStartFlagFileIsExist => created");
		} catch (IOException ex) {
			Debug.Log("newStartFlagFileIsExist => fail created");
		}
	}

	//실행 확인 파일 삭제
	private static void deleteIsStartedFile() {
		File targetFile = new File("/data/data/com.galvano.RuleTheSky/uricheck.dat");
		if (targetFile.exists()) {
			if (targetFile.isFile()) {
				targetFile.delete();
			} else {
				Debug.Log("Not File : /data/data/com.galvano.RuleTheSky/uricheck.dat");
			}
		} else {
			Debug.Log("Not Exist File : /data/data/com.galvano.RuleTheSky/uricheck.dat");
		}
	}

}
