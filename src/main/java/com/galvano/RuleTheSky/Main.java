/*
 * Drives the game's single activity from launch to play. It first gets storage permissions, then
 * makes sure the expansion file is present. If the file is missing it downloads it through the
 * expansion downloader library and CRC-checks its zip entries. Only then does initGame load the
 * native game library and build the GL view, sound, ads, updater and push setup. The flag
 * initGameComplete separates these two phases: lifecycle callbacks, the back key and service init
 * consult it so that game objects and native calls are reached only after initGame. The native
 * side then calls back into this class for paths, version, memory figures and blocked-app checks,
 * and receives purchase results and dialog pauses, while push and volume choices are kept in the
 * "SaveState" preferences.
 */
package com.galvano.RuleTheSky;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valdalin.nest.JNestManager;
import com.valdalin.nest.NestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.galvano.library.ExpansionDownloaderService;
import com.galvano.library.RTSUtility;
import com.galvano.library.Sound;
import com.galvano.library.TextProgressBar;
import com.galvano.library.TextToImage;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.CRC32;

/**
 * The downloader library reports to this activity through onServiceConnected,
 * onDownloadStateChanged and onDownloadProgress while the expansion file is fetched.
 */
public class Main extends TSActivity implements IDownloaderClient {
	private final String TAG = "Main : ";
	public GameGLSurfaceView _glView;
	public static final boolean APK_EXPANSION_FILE = true;

	/**
	 * Starts at STORE_TSTORE but is overwritten in initGame with the value returned by
	 * nativeGetMarketCode.
	 */
	public int _storeType = 2;

	/**
	 * Market identifiers, numbered the same way as the nativeGetMarketCode result noted in
	 * initGame.
	 */
	public static final int STORE_ANDROID = 1;
	public static final int STORE_TSTORE = 2;
	public static final int STORE_OZSTORE = 3;

	/** 언어 코드 **/
	public static final int LanguageCodeNULL = 0;
	/**
	 * These codes are passed to nativeSetLanguageCode by initGame, chosen from the device country.
	 * Countries without their own case get LanguageCodeENG, so this class never sends
	 * LanguageCodeNULL or LanguageCodeOTHER.
	 */
	public static final int LanguageCodeENG = 1;
	public static final int LanguageCodeKOR = 2;
	public static final int LanguageCodeJPN = 3;
	public static final int LanguageCodeCHN = 4;
	public static final int LanguageCodeTW = 5;
	public static final int LanguageCodeFR = 6;
	public static final int LanguageCodeGE = 7;
	public static final int LanguageCodeES = 8;
	public static final int LanguageCodeOTHER = 9; // 이외 국가

	// 소리 크기
	public static final int SOUND_OFF = 0;
	/**
	 * Stored as an int under "soundVolume". A stored value outside these four leaves the master
	 * volume untouched, because both volume switches have empty default branches.
	 */
	public static final int SOUND_LOW = 1;
	public static final int SOUND_MEDIUM = 2;
	public static final int SOUND_HIGH = 3;

	// country code
	public String _countryCode;

	private Updater _updater;
	private RTSUtility _utility;
	private DefaultManager _default;
	private ADManager _adManager;

	// Alarm 변수
	private boolean _isAlram = true;
	/**
	 * HIGH is also the fallback that initGame uses when nothing has been saved yet.
	 */
	private int _soundVolume = SOUND_HIGH;
	/**
	 * initGame guarantees a trailing slash, so returnSDCardPath and NewStartFileCreate can append
	 * file names directly.
	 */
	public String _sdcardPath; // 도큐먼트 폴더 위치
	/**
	 * Entries are matched as substrings of running service packages, installed package names and
	 * process names. IsBlockApp accepts a null list; PurchaseSuccessCallback iterates it without a
	 * null check.
	 */
	public Vector<String> _blockAppList = null;

	// Game
	public static final int ANDROID_BUILD_GINGERBREAD = 9; // 플랫폼 2.3 체크

	/**
	 * Set in onPause and cleared in onResume, but only once the game has started; RenderResume and
	 * GetIsPause read it.
	 */
	private boolean _isPause = false;
	public boolean _isLoadingDraw = true;
	/**
	 * onResume shows the ad again only when this was true before the pause.
	 */
	public boolean _isADDrawing = false; // 광고뷰 출력 중인지?

	private Sound _sound;

	private TextToImage _textToImage;

	/*----------------------------ExpansionFile-----------*/
	private boolean initGameComplete = false;
	/**
	 * Filled from nativeGetSearchDocRes in initGame. True selects the internal files directory for
	 * documents; false selects the app's external files directory.
	 */
	private static boolean SEARCH_DOC_RES = false;

	private static final String LOG_TAG = "Expansion";
	/**
	 * getAPKExpansionFiles joins this with the external storage root and the package name, giving
	 * <root>/Android/obb/<package>.
	 */
	private static final String EXP_PATH = "/Android/obb/";
	/**
	 * Shared with the exit dialog's listeners. It is cleared right after the dialog shows and set
	 * by either button, so the cancel listener resumes the game only when the dialog closed
	 * without a button press.
	 */
	private static boolean isPositive = true;

	// 이 클래스를 이용해서 어떤 파일인지 만들어 놓을 수 있다.( 메인과 패치파일 중에 어떤 파일? main : 1 augmented :
	// 0
	// 메인과 패치파일의 버전 코드 그파일의 크기
	private static class XAPKFile {
		/**
		 * mIsMain picks main versus patch naming in Helpers.getExpansionAPKFileName. mFileSize is
		 * the exact byte length the existence check compares against.
		 */
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	/**
	 * Here is where you place the data that the validator will use to determine
	 * if the file was delivered correctly. This is encoded in the source code
	 * so the application can easily determine whether the file has been
	 * properly delivered without having to talk to the server.
	 */
	private static final XAPKFile[] xAPKS = {// 버전마다 다 기재 해줘야함

	new XAPKFile(true, /* 버전코드main */6209,
	/* 파일의 크기 */155468911L) };

	/**
	 * Go through each of the APK Expansion files defined in the structure above
	 * and determine if the files are present and match the required size.
	 * 
	 * @return true if they are present.
	 */

	// 각 애플리케이션은 이것 바꿔야함, 그리고 체크하는 루틴
	boolean expansionFilesDelivered() {
		// A listed file that is absent or has another size makes this return false, and
		// expansionFileCheck then starts the downloader. With an empty table the loop is skipped
		// and the method returns true.
		for (XAPKFile xf : xAPKS) {

			String fileName = Helpers.getExpansionAPKFileName(this,
					xf.mIsMain, xf.mFileVersion);
			
			Debug.Log(fileName);

			if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false))
			{
				Debug.Log("doesNotFileExist");
				return false;
			}
		}
		Debug.Log("expansionFile all exist");
		return true;
	}

	// 예전 버전 확장파일 제거 해줌..
	static void deletePreviousAPKExpansionFiles(Context ctx,
			String[] currentExpansionFiles) {
		// Lists the downloader's save folder and deletes each entry whose bare name matches none
		// of currentExpansionFiles. Because matching is by name, an empty array deletes every file
		// in the folder.
		File mpath = new File(Helpers.getSaveFilePath(ctx));
		if (mpath.exists()) {
			File[] files = mpath.listFiles();
			for (int i = 0; i < files.length; i++) {

				Debug.Log("file list " + i + " : " + files[i].getName());
				boolean deleteFile = true; // 현재 파일이 expansion에 포함되지 않으면 true값

				for (String s : currentExpansionFiles) {
					{
						// Only the part after the last separator is compared, e.g.
						// "/s/Android/obb/p/main.5.p.obb" becomes "main.5.p.obb".
						String expansionFileName = s.substring(s.lastIndexOf(File.separator) + 1);
						Debug.Log("expansion File " + expansionFileName);
						
						if (files[i].getName().equals(expansionFileName)) {
							Debug.Log("same same");
							// 현재 파일과 일치하면 삭제하면 안된다.
							deleteFile = false;
							break;
						} 
					}
				}
				if (deleteFile) {
					files[i].delete();
				}
			}
		} else {
			Debug.Log("folder is not found");
		}
	}

	/**
	 * Go through each of the Expansion APK files and open each as a zip file.
	 * Calculate the CRC for each file and report false if any fail to match.
	 */
	void validateXAPKZipFiles() {
		// Runs the CRC check off the UI thread. onPreExecute turns the pause button into a cancel
		// button, doInBackground walks every entry of each listed file, and onProgressUpdate
		// reuses onDownloadProgress to drive the same bar. onPostExecute either starts the game or
		// shows a failure whose button finishes the activity.
		AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {

			@Override
			protected void onPreExecute() {
				mDashboard.setVisibility(View.VISIBLE);
				mStatusText.setText(R.string.text_verifying_download);
				mPauseButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// doInBackground reads this flag after each chunk. Once it is set, the
						// task returns true, so onPostExecute proceeds exactly as after a passing
						// check.
						mCancelValidation = true;
					}
				});
				mPauseButton.setText(R.string.text_button_cancel_verify);
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Object... params) {
				for (XAPKFile xf : xAPKS) {

					String fileName = Helpers.getExpansionAPKFileName(
							Main.this, xf.mIsMain, xf.mFileVersion);
					Debug.Log("1 fileName is = " + fileName);

					// Existence and size are checked again first, so a missing or short file fails
					// before the zip is opened.
					if (!Helpers.doesFileExist(Main.this, fileName,
							xf.mFileSize, false)) {
						return false;
					}
					
					// 전체 경로를 만듦
					fileName = Helpers.generateSaveFileName(Main.this, fileName);
					Debug.Log("2 fileName is = " + fileName);
					ZipResourceFile zrf;
					// A 256 KiB buffer: each pass reads at most this much, so a 600 KiB entry is
					// read as 256, 256 and 88 KiB.
					byte[] buf = new byte[1024 * 256];
					try {

						zrf = new ZipResourceFile(fileName);

						ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
						/**
						 * First calculate the total compressed length
						 */
						long totalCompressedLength = 0;
						for (ZipResourceFile.ZipEntryRO entry : entries) {
							totalCompressedLength += entry.mCompressedLength;
						}
						float averageVerifySpeed = 0;
						long totalBytesRemaining = totalCompressedLength;
						long timeRemaining;

						/**
						 * Then calculate a CRC for every file in the ZIP file,
						 * comparing that to the CRC stored in the file.
						 */
						for (int i = 0; i < entries.length; i++) {
							ZipResourceFile.ZipEntryRO entry = entries[i];
							// Entries whose stored CRC is -1 are skipped without reading.
							if (-1 != entry.mCRC32) {
								long length = entry.mUncompressedLength;
								CRC32 crc = new CRC32();
								DataInputStream dis = null;
								try {
									dis = new DataInputStream(
											zrf.getInputStream(entry.mFileName));

									long startTime = SystemClock.uptimeMillis();
									while (length > 0) {
										// Reads the smaller of what remains and the buffer size,
										// so the final chunk is partial and readFully never asks
										// for bytes past the entry.
										int seek = (int) (length > buf.length ? buf.length
												: length);
										dis.readFully(buf, 0, seek);
										crc.update(buf, 0, seek);
										length -= seek;

										long currentTime = SystemClock
												.uptimeMillis();
										long timePassed = currentTime
												- startTime;
										// Speed is in bytes per millisecond. A chunk that finished
										// within the same millisecond gives no sample and
										// publishes no progress.
										if (timePassed > 0) {
											float currentSpeedSample = (float) seek
													/ (float) timePassed;
											// An exponential moving average with weight 0.005 on
											// the new sample. For example, an average of 100 with
											// a sample of 200 gives 0.005*200 + 0.995*100 = 100.5.
											// The first sample is taken as it is.
											if (0 != averageVerifySpeed) {
												averageVerifySpeed = SMOOTHING_FACTOR
														* currentSpeedSample
														+ (1 - SMOOTHING_FACTOR)
														* averageVerifySpeed;
											} else {
												averageVerifySpeed = currentSpeedSample;
											}
											totalBytesRemaining -= seek;
											// Bytes divided by bytes per millisecond gives
											// milliseconds, e.g. 10,000,000 bytes at 5,000
											// bytes/ms is 2,000 ms.
											timeRemaining = (long) (totalBytesRemaining / averageVerifySpeed);
											this.publishProgress(new DownloadProgressInfo(
													totalCompressedLength,
													totalCompressedLength
															- totalBytesRemaining,
													timeRemaining,
													averageVerifySpeed));
										}
										// startTime moves to the end of each chunk, so the next
										// sample times only that chunk.
										startTime = currentTime;
										if (mCancelValidation)
											return true;
									}
									// One mismatching entry fails the whole validation.
									if (crc.getValue() != entry.mCRC32) {
										Log.e("LVLDL",
												"CRC does not match for entry: "
														+ entry.mFileName);
										Log.e("LVLDL",
												"In file: "
														+ entry.getZipFileName());
										return false;
									}
								} finally {
									if (null != dis) {
										dis.close();
									}
								}
							}
						}
					} catch (IOException e) {
						// Any open or read error counts as a failed validation.
						e.printStackTrace();
						return false;
					}
				}
				return true;
			}

			@Override
			protected void onProgressUpdate(DownloadProgressInfo... values) {
				onDownloadProgress(values[0]);
				super.onProgressUpdate(values);
			}

			/**
			 * 체크해서 제대로 다운 받아졌으면 True, 안되었으면 False값이 넘어옴. 성공하면 게임을
			 * 초기화하고, 실패하면 실패 메시지를 보여줌
			 */
			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					Debug.Log("onPostExecute true");
					// Keeps initGame from running twice, which would load the library and rebuild
					// every game object again.
					if (!initGameComplete) {
						initGame();
					}

				} else {
					mDashboard.setVisibility(View.VISIBLE);
					mStatusText.setText(R.string.text_validation_failed);
					mPauseButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							// 아래 화면에서 실패 메시지가 있을때 확인 버튼을 누르면 직전엑티비티로 back
							Main.this.finish();
						}
					});
					mPauseButton.setText(android.R.string.cancel);
					Debug.Log("onPostExecute fail");
				}
				super.onPostExecute(result);
			}

		};

		// doInBackground ignores the single Object argument.
		validationTask.execute(new Object());
	}

	// 데이타 다운로드 상태에 관한 변수
	private IDownloaderService mRemoteService;
	private IStub mDownloaderClientStub;

	/**
	 * The status text changes only when the state differs. A state the helper cannot map to a
	 * string resource leaves the text empty.
	 */
	private void setState(int newState) {
		if (mState != newState) {
			mState = newState;
			try {
				mStatusText.setText(Helpers
						.getDownloaderStringResourceIDFromState(newState));
			} catch (Exception e) {
				mStatusText.setText("");
			}
		}
	}

	private void setButtonPausedState(boolean paused) {
		// mStatePaused decides what the next tap requests; the label names the action that tap
		// will take.
		mStatePaused = paused;
		int stringResourceID = paused ? R.string.text_button_resume // "다운
																	// 계속하기"
				: R.string.text_button_pause; // "다운 중단하기"
		mPauseButton.setText(stringResourceID);
	}

	private TextProgressBar mPB;
	private AlertDialog mWifiAlertDialog;
	private TextView mStatusText;
	/**
	 * Set true on every downloader state change and false on the failure states.
	 */
	private boolean nowExpansionDownloading = false;

	/**
	 * Creates the client stub, which onResume connects and onStop disconnects. It then swaps the
	 * content view to the download screen and builds the cellular-data dialog once, so
	 * onDownloadStateChanged can show or cancel it. This must run before any downloader callback,
	 * since those write to mPB, mStatusText, mDashboard, mPauseButton and mWifiAlertDialog.
	 */
	private void initializeDownloadUI() {
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
				ExpansionDownloaderService.class);
		setContentView(R.layout.expansion_file_check);

		mPB = (TextProgressBar) findViewById(R.id.textProgressBar);
		mStatusText = (TextView) findViewById(R.id.statusText);
		mDashboard = findViewById(R.id.downloaderDashboard);
		mPauseButton = (Button) findViewById(R.id.pauseButton);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mStatePaused) {
					// mRemoteService is set only in onServiceConnected, so this button depends on
					// the service having connected first.
					mRemoteService.requestContinueDownload();
				} else {
					mRemoteService.requestPauseDownload();
				}
				// Stays disabled until the next onDownloadStateChanged enables it again, so
				// repeated taps cannot send requests while the service reacts.
				mPauseButton.setEnabled(false);
				setButtonPausedState(!mStatePaused);
				
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.text_paused_cellular)
				.setCancelable(false)
				.setPositiveButton(R.string.text_button_resume_cellular,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Allows the download over mobile data and resumes it. The
								// negative button only opens Wi-Fi settings and leaves the
								// download paused.
								mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
								mRemoteService.requestContinueDownload();
							}
						})
				.setNegativeButton(R.string.text_button_wifi_settings,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(
										Settings.ACTION_WIFI_SETTINGS));
							}
						});

		mWifiAlertDialog = builder.create();
		mWifiAlertDialog.setTitle(R.string.text_button_title_notification);
		mWifiAlertDialog.setIcon(R.drawable.icon);

	}

	// 현재 다운로드 받고 있는 데이타 화면체크위해
	private boolean mStatePaused;
	private int mState;
	private Button mPauseButton;
	private View mDashboard;

	/**
	 * Supplies the main and patch versions to getAPKExpansionFiles. It returns 0 when xAPKS is
	 * empty, which getAPKExpansionFiles treats as no file to look for.
	 */
	public static int getExpansionVersion(boolean mainFile) { // 자기 연장파일
		// 현재 xAPKS 객체는 오직 하나만 가지고 있다.(mian파일 구하기..)
		for (XAPKFile xf : xAPKS) {
			if (xf.mIsMain == mainFile) {
				// 같은것을 찾고 그것의 버전코드를 넘겨준다
				return xf.mFileVersion;
			} else if (xf.mIsMain != mainFile) {
				return xf.mFileVersion;
			}
		}
		return 0;
	}

	/**
	 * Request code for the permission activity; onActivityResult matches it.
	 */
	public static final int PERMISSION_RESULT = 10223;
	/**
	 * Both storage permissions are checked before the expansion file is looked for.
	 */
	private static String[] permissions = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	// 최초 OnCreate에서 Permission 체크
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Build 버전이 23 미만일경우 OnGrantPermission() 호출
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			OnGrantPermission();
		}
		// 미만이 아닐 경우 사용자로 부터 PermissionCheck / ShouldShowRequestPermissionRationale 호출
		else {
			List<String> permissionList = new ArrayList<String>();

			int permission = 0;
			// Collects every permission not yet granted. The variable permission ends up holding
			// only the last entry's result and is used just for logging.
			for (String s : permissions) {
					permission = ActivityCompat.checkSelfPermission(this, s);
					if (permission != PackageManager.PERMISSION_GRANTED) {
						permissionList.add(s);
					}
			}
			Log.d("RULES", "Hing Sock?" + permission);

			// 미동의 Permission이 있을 경우 팝업으로 요청
			if (!permissionList.isEmpty()) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					startActivityForResult(new Intent(this, JoyplePermissionMain.class), PERMISSION_RESULT);
					Log.d("RULES", "Shoud Sock?" + permission);
				} else {
					startActivityForResult(new Intent(this, JoyplePermissionMain.class), PERMISSION_RESULT);
				}
			} else {
				Log.d("RULES", "Hing Sock?" + permission);
				OnGrantPermission();
			}
		}
	}
	
	/**
	 * The single continuation point after permissions, reached from onCreate or onActivityResult.
	 * InitService runs while initGameComplete is still false, so it only calls the superclass
	 * init. expansionFileCheck then starts either the game or the download screen.
	 */
	public void OnGrantPermission() {
		InitService();
		Debug.SetUseLog(true);
		expansionFileCheck();
		Debug.Log("Init finish");	
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 회전 체크
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The rotation is only logged.
		int Rotation = manager.getDefaultDisplay().getRotation();
		Debug.Log("회전 : " + Rotation);

	}

	// 메뉴 만들기
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menucheck, menu);
		return true;
	}

	// 메뉴를 클릭했을 때 체크표시
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Copies the stored push and volume state into the check marks each time the menu is about
		// to open.
		if (_isAlram == true)
			menu.findItem(R.id.PushOn).setChecked(true);
		else
			menu.findItem(R.id.PushOff).setChecked(true);

		switch (_soundVolume) {
		case SOUND_OFF:
			menu.findItem(R.id.SoundOff).setChecked(true);
			break;
		case SOUND_LOW:
			menu.findItem(R.id.SoundLow).setChecked(true);
			break;
		case SOUND_MEDIUM:
			menu.findItem(R.id.SoundMedium).setChecked(true);
			break;
		case SOUND_HIGH:
			menu.findItem(R.id.SoundHigh).setChecked(true);
			break;
		default:
			break;
		}

		return true;
	}

	// 설정저장
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.PushOff:
			// OffPush is sent only on an actual change from on to off, but the preference is
			// written either way.
			if (_isAlram == true) {
				RTSFirebaseMessagingService.OffPush();
			}
			_isAlram = false;
			// Uses the key "isAlram" in "SaveState", the same key initGame reads and onDestroy
			// writes again.
			getSharedPreferences("SaveState", 0).edit()
					.putBoolean("isAlram", _isAlram).commit();
			break;
		case R.id.PushOn:
			if (_isAlram == false) {
				RTSFirebaseMessagingService.OnPush();
			}
			_isAlram = true;
			getSharedPreferences("SaveState", 0).edit()
					.putBoolean("isAlram", _isAlram).commit();
			break;
		case R.id.SoundOff:
			_soundVolume = SOUND_OFF;
			// The volume steps 0, 0.1, 0.5 and 1.0 must match the table in initGame, which
			// restores the saved level at startup.
			// Before initGame (download screen) there is no _sound yet, so the level is only saved.
			if (_sound != null) _sound.SetMasterVolume(0.0f);
			getSharedPreferences("SaveState", 0).edit()
					.putInt("soundVolume", _soundVolume).commit();
			break;
		case R.id.SoundLow:
			_soundVolume = SOUND_LOW;
			if (_sound != null) _sound.SetMasterVolume(0.1f);
			getSharedPreferences("SaveState", 0).edit()
					.putInt("soundVolume", _soundVolume).commit();
			break;
		case R.id.SoundMedium:
			_soundVolume = SOUND_MEDIUM;
			if (_sound != null) _sound.SetMasterVolume(0.5f);
			getSharedPreferences("SaveState", 0).edit()
					.putInt("soundVolume", _soundVolume).commit();
			break;
		case R.id.SoundHigh:
			_soundVolume = SOUND_HIGH;
			if (_sound != null) _sound.SetMasterVolume(1.0f);
			getSharedPreferences("SaveState", 0).edit()
					.putInt("soundVolume", _soundVolume).commit();
			break;

		// Returning false for unknown items lets the framework handle them.
		default:
			return false;
		}
		return true;
	}

	protected void onPause()
	{
		// Before initGame only logging happens here. Afterwards the GL view, ads, sound and the
		// native side are paused together.
		System.gc();
		super.onPause();
		if (initGameComplete) {
			_glView.onPause(); // GameGLSurfaceView 에서 처리
			_adManager._isForceClosedAdView = true; // 광고뷰 닫고 Pause를 하면 다시 Resume에서 광고뷰 출력
			// The ad view is removed on every pause after start and rebuilt in onResume through
			// Recreate.
			_adManager.DeleteAdView();
			_sound.Pause();
			nativeDefaultPause();
			_isPause = true;
		}


		
		Debug.Log("pause");
	}

	protected void onResume()
	{
		super.onResume();

		// The stub exists only after initializeDownloadUI has run. Connecting here lets the
		// service report state again each time the activity returns to the foreground.
		if (mDownloaderClientStub != null) {
			mDownloaderClientStub.connect(Main.this);
		}

		if (initGameComplete) {
			_glView.onResume();
			// 광고뷰 띄우기
			if (_adManager._isForceClosedAdView) {

				// Recreate runs after every forced close, but ViewAd runs only when an ad was on
				// screen before the pause.
				_adManager.Recreate();
				if (_isADDrawing) {
					_adManager.ViewAd();
				}
				_adManager._isForceClosedAdView = false;

			}
			_isPause = false;
		}
		

		Debug.Log("resume");
	}

	protected void onStop() {
		System.gc();
		super.onStop();
		
		// Pairs with the connect in onResume.
		if (mDownloaderClientStub != null) {
			mDownloaderClientStub.disconnect(this);
		}

		if (initGameComplete) {
			// The native stop and restart hooks are sent only once the game has started.
			nativeDefaultStop();
		}
		Debug.Log("stop");
	}

	protected void onStart()
	{
		super.onStart();
		Debug.Log("start");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (initGameComplete) {
			nativeDefaultRestart();
		}
		
		Debug.Log("restart");
	}

	/**
	 * Resumes sound when the activity is not paused. Above API 11 it resumes sound even while
	 * paused: on API 10 with _isPause true nothing happens. It uses _sound, so it expects initGame
	 * to have run.
	 */
	public void RenderResume() {
		if (!_isPause || Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
		{
			_sound.Resume();
		}

		Debug.Log("RenderResume");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debug.Log(this.getClass().getName() + " : back button pressed");
			
			// An open popup consumes the back key entirely.
			if(RTSUtility._isPopupRunning){
				return true;
			}

			// An open web view takes priority: it is detached from its parent, forgotten and
			// reported closed to the native side.
			if (_default != null && _default._webViewLayout != null) {
				((ViewManager) _default._webViewLayout.getParent())
						.removeView(_default._webViewLayout);
				_default._webViewLayout = null;
				_default.nativeDefaultCloseWebView();
				return true;
			} else {
				
				// Before the game starts, back only moves the task to the background instead of
				// finishing it.
				if (initGameComplete == false) {
					moveTaskToBack(true);
					return true;
				} 
				else 
				{
					// The native side returns false when it handled back itself; true asks this
					// class to show the exit dialog.
					if (nativeDefaultBackButton() == false) 
					{
						return true;
					}else{
						isDestroy();
						return true;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the exit confirmation in Korean for country "KR" and in English otherwise, and pauses
	 * the native game while it is open.
	 */
	public void isDestroy() {

		String message = "정말로 종료하시겠습니까?";
		String noText = "아니오";
		String yesText = "예";

		Locale locale = this.getResources().getConfiguration().locale;
		String country = locale.getCountry();

		if (country.equals("KR")) {
			message = "정말로 종료하시겠습니까?";
			noText = "아니오";
			yesText = "예";
		} else {
			message = "Do you want to exit?";
			noText = "No";
			yesText = "Yes";
		}
		// yesno 물어볼 팝업 생성

		AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
		builder.setTitle("Rule The Sky");
		builder.setMessage(message);
		builder.setIcon(R.drawable.icon);
		// The positive slot carries the No label. It dismisses the dialog and resumes the game.
		builder.setPositiveButton(noText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isPositive = true;
				dialog.dismiss();
				if (initGameComplete) {
					nativeDefaultResume();
				}
			}
		});

		builder.setNegativeButton(yesText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isPositive = true;
				// Yes ends the process at once, without finishing the activity.
				System.exit(0);
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				// 버튼 없이 팝업이 닫혔으면 게임을 다시 진행
				if (!isPositive) {
					if (initGameComplete) {
						nativeDefaultResume();
					}
				}

			}
		});
		builder.show();
		// Cleared after show, so the cancel listener can tell a close without a button from a
		// button press.
		isPositive = false;
		if (initGameComplete) {
			nativeDefaultPause();
		}
	}

	protected void onDestroy() {

		// Views are recycled and the sound and GL view released before System.exit ends the
		// process below.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		Debug.Log("destroy start");
		super.onDestroy();
		// Push Setting 값 저장
		getSharedPreferences("SaveState", 0).edit()
				.putBoolean("isAlram", _isAlram).commit();

		if (_sound != null) {
			_sound.release();
			_sound = null;
		}

		if (_glView != null) {
			_glView.onDestroy();
			_glView = null;
		}
		
		Debug.Log("destroy end");
		// Ends the whole process, so no code runs after this point.
		System.exit(0);
	}

	/**
	 * A modal, non-cancelable alert that pauses the native game right after showing and resumes it
	 * on Close. It calls native methods without checking initGameComplete, so it expects initGame
	 * to have run.
	 */
	public void goAlert(String AlertTitle, String AlertMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
		builder.setTitle(AlertTitle);
		builder.setMessage(AlertMessage);
		builder.setCancelable(false);
		builder.setPositiveButton("Close",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 다이얼로그 창 닫기
						nativeDefaultResume();
					}
				});
		builder.show();
		nativeDefaultPause();
	}

	/**
	 * Works like goAlert, but Close finishes the activity instead of resuming, which leads on to
	 * onDestroy and its System.exit.
	 */
	public void goAlertWithFinish(String AlertTitle, String AlertMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
		builder.setTitle(AlertTitle);
		builder.setMessage(AlertMessage);
		builder.setCancelable(false);
		builder.setPositiveButton("Close",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 다이얼로그 창 닫기
						finish();
					}
				});
		builder.show();
		nativeDefaultPause();
	}

	/**
	 * Hands the path to the native side as bytes in the platform default charset. _sdcardPath is
	 * set only in initGame, so this must not be called before it.
	 */
	public byte[] returnSDCardPath() {
		return _sdcardPath.getBytes();
	}

	/**
	 * Returns the versionName bytes, or null if the package lookup fails.
	 */
	public byte[] getVersionName() {
		try {
			PackageInfo i = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			return i.versionName.getBytes();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Works in two phases. The first call, from OnGrantPermission before the game exists, runs the
	 * superclass service init. Once initGameComplete is true, a call only asks the native side to
	 * initialise purchasing again.
	 */
	public void InitService() // override
	{
		if (initGameComplete == false) {
			super.InitService();
		}
		Debug.Log("Main : InitService");
		if (initGameComplete) // 최초의 init에서는 skip, 2번째부터는 호출
		{
			nativePurchaseInit();
		}
	}

	public void InitGooglePurchase() {
		InitPurchase();
		Debug.Log(TAG + "InitGooglePurchase");
	}

	public void BuyProduct(final String productID, final String tempProductID) {
		super.BuyProduct(productID, tempProductID);
		Debug.Log(TAG + "BuyProduct");
	}

	public void ConfirmPurchase(int startID, String removeLoading) {
		super.ConfirmPurchase(startID, removeLoading);
		Debug.Log(TAG + "ConfirmPurchase");
	}

	/**
	 * Delegates to the two-argument overload, then ends the process when quit is true.
	 */
	protected void ShowMarketProductView(int version, String url, boolean quit) {
		ShowMarketProductView(version, url);
		Debug.Log(TAG + "ShowMarketProductView address : " + url);

		if (quit) {
			Debug.Log(TAG + "ShowMarketProductView : exit");
			System.exit(0);
		}
	}

	/**
	 * Before reporting success, appends the first blocked-app hit to version. For example, version
	 * "1.0" with a match "com.x.tool" becomes "1.0_com_x_tool". Each entry is tried as a service
	 * or installed package first and then as a process, and the search stops at the first hit.
	 */
	@Override
	protected void PurchaseSuccessCallback(String productID, String sessionID,
			String version, int startID, String removeLoading) {
		String temp = new String();

		// There is no null check here, so _blockAppList must be set before any purchase completes.
		for (int i = 0; i < _blockAppList.size(); i++) {
			temp = CheckService(_blockAppList.elementAt(i));
			if (temp != null) {
				version = version + "_" + temp.replace(".", "_");
				break;
			}

			temp = CheckProcess(_blockAppList.elementAt(i));
			if (temp != null) {
				version = version + "_" + temp.replace(".", "_");
				break;
			}
		}

		nativePurchaseCallbackSuccess(productID, sessionID, version, startID,
				removeLoading);
	}

	@Override
	protected void PurchaseFailCallback() {
		nativePurchaseCallbackFailure();
	}

	/**
	 * This overload shows the message in goAlert instead of notifying the native side.
	 */
	protected void PurchaseFailCallback(String message) {
		goAlert("Purchase Error", message);
	}

	@Override
	protected void RemoveLoadingImage() {
		nativePurchaseCallbackRemoveLoadingImage();
	}

	/**
	 * Matches PID as a substring, so "tool" matches "com.tool.x". Returns the first matching
	 * package name or null.
	 */
	protected String CheckService(String PID) {
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		// Looks at no more than 100 running services.
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(100);
		for (int i = 0; i < rs.size(); i++) {
			ActivityManager.RunningServiceInfo rsi = rs.get(i);
			Debug.Log("CheckService : " + rsi.service.getPackageName());
			if (rsi.service.getPackageName().contains(PID)) { // 등록한 PID와 가져온 PID가
																// 같은지 확인
				return rsi.service.getPackageName();
			}
		}

		// When no service matches, installed applications are searched too, so a package counts
		// even if it is not running.
		List<ApplicationInfo> list = getPackageManager()
				.getInstalledApplications(0);
		for (ApplicationInfo pack : list) {
			Debug.Log("CheckInatll : " + pack.packageName);
			if (pack.packageName.contains(PID)) { // 등록한 PID와 가져온 PID가 같은지 확인
				return pack.packageName;
			}
		}

		return null;
	}

	/**
	 * Matches PID as a substring of running process names and returns the first matching name, or
	 * null if none matches.
	 */
	protected String CheckProcess(String PID) {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
				.getRunningAppProcesses();
		for (int i = 0; i < procInfos.size(); i++) {
			ActivityManager.RunningAppProcessInfo rsi = procInfos.get(i);
			Debug.Log("CheckProcess : " + rsi.processName);

			if (rsi.processName.contains(PID)) { // 등록한 PID와 가져온 PID가 같은지 확인
				return rsi.processName;
			}

		}
		return null;

	}

	/**
	 * Returns the first blocked-app hit with dots turned into underscores, or null when the list
	 * is null or nothing matches. For example, entry "tool" matching package "com.tool.x" gives
	 * "com_tool_x".
	 */
	public String IsBlockApp() {
		String temp = new String();

		if (_blockAppList != null) {
			for (int i = 0; i < _blockAppList.size(); i++) {

				Debug.Log("Block App List : " + _blockAppList.elementAt(i));
				temp = CheckService(_blockAppList.elementAt(i));
				if (temp != null) {
					return temp.replace(".", "_");

				}

				temp = CheckProcess(_blockAppList.elementAt(i));
				if (temp != null) {
					return temp.replace(".", "_");
				}
			}

		}
		return null;

	}

	/**
	 * Warns when free internal storage falls below 5,000,000 bytes. For example, 1,000 free blocks
	 * of 4,096 bytes is 4,096,000 bytes, which shows the warning. The dialog only informs the
	 * user; startup continues.
	 */
	public void InternalSDCardCheckAndWarning() {

		Locale locale = this.getResources().getConfiguration().locale;
		String country = locale.getCountry();

		// 내부 저장 공간 부족할 경우
		File dataDir = Environment.getDataDirectory();
		StatFs statfsdata = new StatFs(dataDir.getPath());
		// Casting both factors to long keeps the product from overflowing int on large volumes.
		long freedatabyte = (long) statfsdata.getFreeBlocks() * (long) statfsdata
				.getBlockSize();

		Debug.Log("data/data Capacity!!" + freedatabyte);

		if (freedatabyte < 5000000) {
			String strTitle = "Warning!";
			String strMessage = "Not enough internal disk storage.\n" + "(you need more than 5mb internal disk storage)";

			if (country.equals("KR")) {
				strTitle = "경고!";
				strMessage = "내부 저장소 공간이 부족합니다.\n(5mb 이상의 저장 공간이 필요합니다.)";
			}

			AlertDialog.Builder alertDlg = new AlertDialog.Builder(Main.this);
			alertDlg.setTitle(strTitle);
			alertDlg.setMessage(strMessage);
			alertDlg.setCancelable(false);
			alertDlg.setNegativeButton(country.equals("KR") ? "확인" : "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDlg.show();

		}
	}

	public void ExternalSDCardCheckAndExit() {
	}

	/**
	 * Creates the ".nomedia" path under _sdcardPath with mkdir when it does not exist yet. A
	 * failure is only logged.
	 */
	public void NewStartFileCreate(Context context) {

		String nomediaFilePath = _sdcardPath + ".nomedia";

		try {
			File file = new File(nomediaFilePath);
			if (file.exists() == false) {
				file.mkdir();
				Debug.Log("newStartFlagFileIsExist : .nomedia created");
			}
		} catch (Exception e) {
			Debug.Log("newStartFlagFileIsExist : .nomedia fail created");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result's extras carry a Bitmap under "data". It is handed to the native side and
		// then signalled with the user-image event.
		if (requestCode == 1337) {
			if (resultCode == RESULT_OK) {
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				JCustomFunction.setUserImage(photo);
				JNestManager.OnEvent(JTypes.EventType.CET_OnUserImage.ordinal());
			}
		} else if (requestCode == 1338) {
			if (resultCode == RESULT_OK) {
				// The returned content URI is resolved to a file path and decoded into a Bitmap
				// for the same user-image event.
				Uri selectedImageUri = data.getData();
				// to get real path
				if (selectedImageUri != null) {
					// Any failure in the query or the decode is swallowed, and no event is sent.
					try {
						String[] projection = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(
								selectedImageUri, projection, null, null, null);
						String picturePath;
						try {
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(projection[0]);
							picturePath = cursor.getString(columnIndex);
						} finally {
							cursor.close();
						}
						// photo bitmap
						Bitmap photo = BitmapFactory.decodeFile(picturePath);
						JCustomFunction.setUserImage(photo);
						JNestManager.OnEvent(JTypes.EventType.CET_OnUserImage.ordinal());
					} catch (Exception e) {
					}
				}
			}
		}
		else if (requestCode == PERMISSION_RESULT) {
			// Null data ends the activity. A true "permission" extra continues startup. A false
			// extra matches neither branch, so no further step runs and no content view is set.
			if(data == null) {
				finish();
			} else if (data.getBooleanExtra("permission",false))
			{
					OnGrantPermission();
			}
		}
	}

	/**
	 * Deletes a tree depth-first. Names containing a dot are treated as files and passed to
	 * DeleteFile; other names are treated as subdirectories. The folder itself is deleted last. A
	 * subdirectory whose name contains a dot goes to DeleteFile, which only logs it.
	 */
	private void DeleteDirectory(String dir) {
		File f = new File(dir);
		if (f.isDirectory() && f.exists()) {
			String[] files = f.list();

			if (files != null) {
				for (int i = 0; i < files.length; ++i) {
					if (files[i].indexOf(".") > -1) {
						String path = dir + "/" + files[i];
						DeleteFile(path);
					} else {
						if (dir != "") {
							String path = dir + "/" + files[i];
							DeleteDirectory(path);
						} else {
							DeleteDirectory(files[i]);
						}
					}
				}
			}
			f.delete();
		}
	}

	/**
	 * Deletes only regular files; missing paths and directories are just logged.
	 */
	private void DeleteFile(String fullpath) {
		File f = new File(fullpath);
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else {
				Debug.Log("Not File : " + fullpath);
			}
		} else {
			Debug.Log("Not Exist File : " + fullpath);
		}
	}

	/**
	 * Only writes Java and native heap figures to the log.
	 */
	public void MemoryCheck() {

		long freeMem = Runtime.getRuntime().freeMemory();
		long maxMem = Runtime.getRuntime().maxMemory();
		long totalMem = Runtime.getRuntime().totalMemory();
		long nativeHeapFreeSize = android.os.Debug.getNativeHeapFreeSize();
		long nativeHeapAllocatedSize = android.os.Debug
				.getNativeHeapAllocatedSize();
		long nativeHeapSize = android.os.Debug.getNativeHeapSize();

		Debug.Log("ALPO - --------------------------------------------------");
		Debug.Log("ALPO - freeMem : " + freeMem);
		Debug.Log("ALPO - maxMem : " + maxMem);
		Debug.Log("ALPO - totalMem : " + totalMem);
		Debug.Log("ALPO - nativeHeapFreeSize : " + nativeHeapFreeSize);
		Debug.Log("ALPO - nativeHeapAllocatedSize : "
				+ nativeHeapAllocatedSize);
		Debug.Log("ALPO - nativeHeapSize : " + nativeHeapSize);
		Debug.Log("ALPO - --------------------------------------------------");
	}

	/**
	 * Native heap bytes in use, narrowed to int.
	 */
	public int GetNativeHeapAllocatedSize() {
		return (int) (android.os.Debug.getNativeHeapAllocatedSize());
	}

	/**
	 * Available system memory in whole MiB, e.g. 1,572,864,000 bytes gives 1500.
	 */
	public int GetAvailableMemory() {
		ActivityManager ac = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ac.getMemoryInfo(memoryInfo);

		long MB = 1024 * 1024;

		return (int) (memoryInfo.availMem / MB);
	}

	/**
	 * Parses the first line of /proc/meminfo. For example, "MemTotal:   2048000 kB" is cut at "
	 * kB", its last space-separated token 2048000 is taken, and dividing by 1024 gives 2000 MB. It
	 * returns 0 on a read error.
	 */
	static public int readTotalRam() { // in MB;
		int result = 0;
		try {
			String[] output = new RandomAccessFile("/proc/meminfo", "r")
					.readLine().split(" kB")[0].split(" ");
			result = Integer.parseInt(output[output.length - 1]);
			result = Math.round(result / 1024L);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int GetTotalMemory() {
		// MemoryInfo.totalMem exists from API 16, so older devices fall back to /proc/meminfo.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return readTotalRam();
		} else {
			ActivityManager ac = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			ac.getMemoryInfo(memoryInfo);

			long MB = 1024 * 1024;

			return (int) (memoryInfo.totalMem / MB);
		}
	}

	/**
	 * Posts to the main looper so the window flags are always changed on the UI thread. true lets
	 * the screen lock by clearing keep-screen-on, and false sets it.
	 */
	public void SetAutoLockSetting(boolean autolock) {
		Handler handler = new Handler(Looper.getMainLooper());
		if (autolock) {
			handler.postDelayed(new Runnable() {
				public void run() {
					Main.this.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}, 0);

		} else {
			handler.postDelayed(new Runnable() {
				public void run() {
					Main.this.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}, 0);
		}
	}
	
	
	
	
	

	/**
	 * Native entry points. The lifecycle, back-key and dialog paths above call them only after
	 * initGame, guarded by initGameComplete wherever the call could come earlier.
	 */
	native void nativeDefaultOpneWebview(String requestURL, String userID);

	private native void nativeDefaultBlockApp(String blockAppList);

	private native void nativeSetLanguageCode(int languageCode);

	private native int nativeGetMarketCode();

	private native void nativePurchaseCallbackSuccess(String productID,
			String iapInfo, String purchseMessageForPaymentTool, int startID,
			String removeLoading);

	private native void nativePurchaseCallbackFailure();

	private native void nativePurchaseCallbackRemoveLoadingImage();

	private native void nativePurchaseInit();

	private native boolean nativeGetSearchDocRes();

	private native boolean nativeIsServiceVersion();

	private native boolean nativeDefaultLogEnable();

	private native boolean nativeDefaultBackButton();

	private native void nativeDefaultPause();

	private native void nativeDefaultResume();

	private native void nativeDefaultRestart();

	private native void nativeDefaultStop();

	void OnClickEndingPopupClose() {

	}

	void OnClickEndingPopupGames() {

	}

	void OnClickEndingPopupExit() {

	}

	void OnClickEndingPopupBackButton() {

	}

	void OnClickEndingPopupBanner() {

	}

	void ViewEndingPopup() {
	}

	void AdLatteCall() {

	}
	
	/*---------------엑션파일 체크---------*/

	private static final float SMOOTHING_FACTOR = 0.005f;

	private boolean mCancelValidation;

	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	/**
	 * Builds the proxy that the pause button and the cellular dialog use, then registers this
	 * client's messenger so state and progress callbacks reach this activity.
	 */
	@Override
	public void onServiceConnected(Messenger m) {
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	/**
	 * Maps each downloader state to dashboard visibility, the cellular dialog, the progress bar
	 * mode and the pause label. STATE_COMPLETED instead cleans up old files and starts validation.
	 */
	@Override
	public void onDownloadStateChanged(int newState) {

		nowExpansionDownloading = true;
		setState(newState);
		boolean showDashboard = true;
		boolean showCellMessage = false;
		boolean paused;
		boolean indeterminate;
		// Re-enabled on each state change after a tap disabled it; the connecting states disable
		// it again.
		mPauseButton.setEnabled(true);
		switch (newState) {
		case IDownloaderClient.STATE_IDLE:
			// STATE_IDLE means the service is listening, so it's
			// safe to start making calls via mRemoteService.
			Debug.Log("IDownloaderClient.STATE_IDLE");
			paused = false;
			indeterminate = true;
			break;
		case IDownloaderClient.STATE_CONNECTING:
		case IDownloaderClient.STATE_FETCHING_URL:
			Debug.Log("IDownloaderClient.STATE_CONNECTING");
			paused = false;
			indeterminate = true;
			mPB.setText(""); //퍼센트 제거
			mPauseButton.setEnabled(false);
			break;
		case IDownloaderClient.STATE_DOWNLOADING:
			Debug.Log("IDownloaderClient.STATE_DOWNLOADING");
			paused = false;
			showDashboard = true;
			indeterminate = false;
			break;

		case IDownloaderClient.STATE_FAILED_CANCELED:
		case IDownloaderClient.STATE_FAILED:
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			Debug.Log("IDownloaderClient.STATE_FAILED_CANCELED");

			// Failure states hide the dashboard; nothing in this class restarts the download.
			nowExpansionDownloading = false;
			paused = true;
			showDashboard = false;
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			Debug.Log("IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION");
			showDashboard = false;
			paused = true;
			indeterminate = false;
			// These states raise the cellular-data dialog instead of the dashboard.
			showCellMessage = true;
			mStatusText.setText("");

			break;

		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			Debug.Log("IDownloaderClient.STATE_PAUSED_BY_REQUEST");
			paused = true;
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_PAUSED_ROAMING:
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			Debug.Log("IDownloaderClient.STATE_PAUSED_ROAMING");
			paused = true;
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_COMPLETED:
			Debug.Log("IDownloaderClient.STATE_COMPLETED");
			showDashboard = false;
			paused = false;
			indeterminate = false;

			// 다운로드가 끝나고 각각의 데이타 파일이 제대로 와있는지 체크를 한다. 그리고 이상이 없다는 리턴값을 받으면
			// 데이타를 읽어들이기 시작하면 된다.
			String[] list = Main.getAPKExpansionFiles(this,
					Main.getExpansionVersion(true),
					Main.getExpansionVersion(false));

			// Both versions come from getExpansionVersion. Only files that actually exist under
			// the obb folder end up in list, which then decides what
			// deletePreviousAPKExpansionFiles keeps.
			for (String s : list) {
				Debug.Log("expansion file path = " + s);
			}

			Main.deletePreviousAPKExpansionFiles(this, list);
			validateXAPKZipFiles();
			// Returns early, so the dashboard, dialog and button updates below are skipped; the
			// validation task sets its own UI.
			return;
		default:
			Debug.Log("default");
			paused = true;
			indeterminate = true;
			showDashboard = true;
			break;
		}
		int newDashboardVisibility = showDashboard ? View.VISIBLE
				: View.GONE;
		if (mDashboard.getVisibility() != newDashboardVisibility) {
			mDashboard.setVisibility(newDashboardVisibility);
		}
		// Acts only when the dialog's showing state differs from what this state needs, so a
		// repeated state neither reopens nor recancels it.
		if (mWifiAlertDialog.isShowing() != showCellMessage) {// 현재 다이얼로그가 안 보이고 showCellMessage가 참이라면
			if (showCellMessage)
 {
				mWifiAlertDialog.show();
				// 400 dp converted to pixels with the display density, e.g. 800 px at density 2.0.
				int widthInPixels = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
								400, getResources()
										.getDisplayMetrics());
				WindowManager.LayoutParams lp = mWifiAlertDialog
						.getWindow().getAttributes();
				lp.width = widthInPixels;
				mWifiAlertDialog.getWindow().setAttributes(lp);
				TextView alertTextView = (TextView) mWifiAlertDialog
						.findViewById(android.R.id.message);
				// The message text is set to 15 sp.
				alertTextView.setTextSize(15);
			}else {
				mWifiAlertDialog.cancel();
			}
		}
		mPB.setIndeterminate(indeterminate);
		setButtonPausedState(paused);

	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		progress.mOverallTotal = progress.mOverallTotal;
		// Shifting right by 8 divides the byte counts by 256 so they fit the int progress bar,
		// e.g. 155,468,911 becomes 607,300. The ratio between progress and total stays the same.
		mPB.setMax((int) (progress.mOverallTotal >> 8));
		mPB.setProgress((int) (progress.mOverallProgress >> 8));
		mPB.setText(Helpers.getDownloadProgressString(
				progress.mOverallProgress, progress.mOverallTotal));
	

		Debug.Log("mCurrentSpeed = " + progress.mCurrentSpeed);
		Debug.Log("mTimeRemaining = " + progress.mTimeRemaining);
		Debug.Log("mOverallTotal = " + progress.mOverallTotal);
		Debug.Log("mOverallProgress = " + progress.mOverallProgress);
	}

	/**
	 * Starts the game at once when the expansion files are already delivered. Otherwise it asks
	 * the downloader service to start and shows the download screen, and returns false. The game
	 * then starts later from the validation task, after STATE_COMPLETED.
	 */
	private boolean expansionFileCheck() {
		// 다운로드 받지 않은 확장 파일이 있으면  다운로드를 시작하라.
		boolean expansionFileDelivered = expansionFilesDelivered();

		// 우선 다운로드 받은 확장파일이 있는지 체크를 한다.(파일 크기, 파일 exsit까지 체크)
		if (!expansionFileDelivered) {
			Debug.Log("Main : expansionFilesDelivered");
			Debug.Log("kkkkkkkk" + " expansionFileDelivered" + " is "
					+ expansionFileDelivered);

			try {
				/*
				 * specifies the notification intent to start when the user clicks
				 * on the Notification. The intent restarts this activity.
				 */
				Intent launchIntent = this.getIntent();
				// The relaunch intent copies this launch's action and categories, so tapping the
				// download notification brings back this activity, clearing any activities above
				// it.
				Intent intentToLaunchThisActivityFromNotification = new Intent(
						this, this.getClass());
				intentToLaunchThisActivityFromNotification
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentToLaunchThisActivityFromNotification
						.setAction(launchIntent.getAction());

				if (launchIntent.getCategories() != null) {
					for (String category : launchIntent.getCategories()) {
						intentToLaunchThisActivityFromNotification
								.addCategory(category);
					}
				}
				// Build PendingIntent used to open this activity from
				// Notification
				PendingIntent pendingIntent = PendingIntent.getActivity(
						this, 0, intentToLaunchThisActivityFromNotification,
						PendingIntent.FLAG_UPDATE_CURRENT); // Notification
															// Intent

				// Request to start the download
				// 다운받을 것이 없는게 아니면 다운로드를 시작하라..
				int startResult = DownloaderClientMarshaller
						.startDownloadServiceIfRequired(this, pendingIntent,
								/** 다운로드할 서비스 클래스 **/
								ExpansionDownloaderService.class);// 각 어플리케이션 마다 이것만 바꾸면됨!

				// Any result other than NO_DOWNLOAD_REQUIRED means a download is under way, so the
				// download screen takes over.
				if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
					Debug.Log("is not NO_DOWNLOAD_REQUIRED");
					// 다운로드 받을 정보를 화면에 출력함
					initializeDownloadUI();
					return false;
				}
			} catch (PackageManager.NameNotFoundException e) {
				Debug.Log("Cannot find own package! MAYDAY!");
				e.printStackTrace();
				return false;
			}

		} else {

			
			// 이전에 받은 파일이 있는경우
			initGame();
		}

		/*
		 * If we reach here, the application files have successfully been
		 * delivered.
		 */

		return true;
	}

	/**
	 * Builds the running game in a fixed order. It first loads the native library, so native calls
	 * work from then on. It then picks the document folder and reads the saved preferences, sets
	 * the screen and language, and creates the utility, updater, default manager and sound.
	 * Finally it shows the GL view, creates ads and sets up the market code and push.
	 */
	private void initGame() {
		// Set first; the validation task and the lifecycle callbacks read it.
		initGameComplete = true;
		// 넥스트매니저 생성
		NestManager.SharedInstance().Initialize(this);

		// active game libfile!
		System.loadLibrary("Game");

		// Set using log
		Debug.SetUseLog(nativeDefaultLogEnable());
		

		
	
		// The native answer picks the storage location for the rest of the session.
		SEARCH_DOC_RES = nativeGetSearchDocRes();
		Debug.Log("Init start");

		if (SEARCH_DOC_RES) {
			

			_sdcardPath = getFilesDir().getAbsolutePath();
			
			String szRootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/RuleTheSky/";
			
			Debug.Log("Delete Previous Root Directory : " + szRootPath);
			// Removes a "RuleTheSky" folder under the external storage root before internal
			// storage is used.
			DeleteDirectory(szRootPath);
			InternalSDCardCheckAndWarning();
		} else {

			_sdcardPath = getExternalFilesDir(null).getAbsolutePath() + "/";
			ExternalSDCardCheckAndExit();
			NewStartFileCreate(this);

		}
		// getFilesDir returns a path without a trailing slash, so one is added here; later path
		// building assumes it.
		if (!_sdcardPath.endsWith("/")) {
			_sdcardPath += "/";
		}

		Debug.Log("SDCard Path : " + _sdcardPath);

		// Push 설정 불러오기
		_isAlram = getSharedPreferences("SaveState", 0).getBoolean("isAlram",
				true);
		// Restored before the sound object exists; the switch after _sound.Init turns it into a
		// master volume.
		_soundVolume = getSharedPreferences("SaveState", 0).getInt(
				"soundVolume", SOUND_HIGH);

		// 게임 준비(초기화)

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 전체 화면으로

		// Level 9 and above get sensor landscape, which follows the device either way round; older
		// builds are fixed to landscape.
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
			// 플랫폼이 2.3 이면
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // 센서를
																			// 이용한
																			// 전체
																			// 화면
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 2.1,
																				// 2.2
																				// 플랫폼
		}

		// The country, not the language, picks the code: "DE" gives LanguageCodeGE and "US" falls
		// through to LanguageCodeENG.
		_countryCode = this.getResources().getConfiguration().locale
				.getCountry();

		// 국가별 언어 셋팅
		if (_countryCode.equals("KR")) {
			nativeSetLanguageCode(LanguageCodeKOR);
		}			
		 else if (_countryCode.equals("JP")) {
			nativeSetLanguageCode(LanguageCodeJPN);
		} else if (_countryCode.equals("CN")) {
			nativeSetLanguageCode(LanguageCodeCHN);
		} else if (_countryCode.equals("TW")) {
			nativeSetLanguageCode(LanguageCodeTW);
		} else if (_countryCode.equals("FR")) {
			nativeSetLanguageCode(LanguageCodeFR);
		}
 else if (_countryCode.equals("DE")) {
			nativeSetLanguageCode(LanguageCodeGE);
		} else if (_countryCode.equals("ES")) {
			nativeSetLanguageCode(LanguageCodeES);
		}
 else {
			nativeSetLanguageCode(LanguageCodeENG);
		}

		// The utility is initialised natively and given this activity as both its super and
		// current activity.
		_utility = new RTSUtility();
		_utility.nativeInit();
		_utility._superActivity = this;
		_utility._currentActivity = this;

		// Updator 생성
		_updater = new Updater();
		
		_updater.Init(this);

		// Default 생성
		_default = new DefaultManager();
		_default.Init(this, this);

		// sound 재생
		_sound = new Sound();
		_sound.Init(this);

		// 볼륨 저장된 값 체크
		switch (_soundVolume) {
		case SOUND_OFF:
			_sound.SetMasterVolume(0.0f);
			break;
		case SOUND_LOW:
			_sound.SetMasterVolume(0.1f);
			break;
		case SOUND_MEDIUM:
			_sound.SetMasterVolume(0.5f);
			break;
		case SOUND_HIGH:
			_sound.SetMasterVolume(1.0f);
			break;
		default:
			break;
		}

		_textToImage = new TextToImage(); 
		// 메뉴 쓰래드 생성
		_glView = new GameGLSurfaceView(this);

		// Replaces the download layout, if one was shown, with the game's GL view.
		setContentView(_glView);

		// 광고 초기화
		_adManager = new ADManager(this, _countryCode.equals("KR"));

		// 마켓코드
		_storeType = nativeGetMarketCode(); // 1 : google , 2 : tstore, 3 :
											// ozstore
		Debug.Log("Market Type : " + _storeType);

		// Applies the saved push preference again on every start.
		if (_isAlram)
			RTSFirebaseMessagingService.OnPush();
		else
			RTSFirebaseMessagingService.OffPush();

		// The token arrives asynchronously and is passed to the native side; a failed lookup
		// passes an empty string.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				if (!task.isSuccessful()) {
					Log.w(TAG, "getInstanceId failed",
							task.getException());
					C2dmMessenger.nativeSetDeviceToken("");
					return;
				}

				final String token = task.getResult().getToken();

				Log.d(TAG, "getInstanceId successed");
				C2dmMessenger.nativeSetDeviceToken(token);
			}
		});

		Debug.Log("TEST FIREBASE");
		FirebaseMessaging.getInstance()
				.setAutoInitEnabled(true);

	}

	// 셀룰러 데이터로 다운로드할지 묻는 Dialog
	private void WifiCheckDialog() {
		// Builds and shows a new cellular-data prompt on each call, with the same actions as
		// mWifiAlertDialog: continue over mobile data, or open Wi-Fi settings.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.text_paused_cellular)
				.setCancelable(false)
				.setPositiveButton
						("걍허자",
				new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								mRemoteService
										.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
								mRemoteService.requestContinueDownload();
					}
				})
						.setNegativeButton
								("와이파이 잡자",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
									int id) {
						startActivity(new Intent(
								Settings.ACTION_WIFI_SETTINGS));
					}
				});

		AlertDialog alert = builder.create();
		alert.setTitle("Notification");
		alert.setIcon(R.drawable.icon);
		alert.show();
	}

	public boolean GetIsPause() {
		return _isPause;
	}
	
	/************* /Expansion Check 관련 ********************/

	/********* 확장 파일 경로 목록 만들기 *********/
	// return a String as filepath+filename.
	static String[] getAPKExpansionFiles(Context ctx, int mainVersion,
			int patchVersion) {
		// Builds full obb paths and keeps only those that exist as files, main first and then
		// patch. For example, version 5 and package "a.b" give
		// <root>/Android/obb/a.b/main.5.a.b.obb.
		String packageName = ctx.getPackageName();
		Vector<String> ret = new Vector<String>();
		// Any storage state other than "mounted" returns an empty array.
		if (Environment.getExternalStorageState().equals("mounted")) {
			// Build the full path to the app's expansion files
			File root = Environment.getExternalStorageDirectory();

			File expPath = new File(root.toString() + EXP_PATH + packageName);

			// Check that expansion file path exists
			if (expPath.exists()) {
				// A version of 0 or less skips that file entirely.
				if (mainVersion > 0) {
					String strMainPath = expPath + File.separator + "main."
							+ mainVersion + "." + packageName + ".obb";
					File main = new File(strMainPath);
					if (main.isFile()) {
						ret.add(strMainPath);
					}
				}
				if (patchVersion > 0) {
					String strPatchPath = expPath + File.separator + "patch."
							+ patchVersion + "." + packageName + ".obb";
					File main = new File(strPatchPath);
					if (main.isFile()) {
						ret.add(strPatchPath);
					}
				}
			}
		}
		String[] retArray = new String[ret.size()];
		ret.toArray(retArray);
		return retArray;
	}
}
