package com.valdalin.nest.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valdalin.nest.asynctask.DownloadedDrawable;
import com.valdalin.nest.asynctask.ImageViewBitmapTask;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.ui.main.MyStoryThumbnailLayout.EmotionIconUse;
import com.valdalin.nest.ui.main.MyStoryThumbnailLayout.EmotionList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers of the SDK: resources by name, strings and dialling codes from the raw XML files,
 * message boxes, images (memory map plus file cache in GetLocalDir) and the server URLs. The base
 * URL comes from the system property "nest.server.url" (default http://localhost:8080).
 */
public class JCustomFunction {
	public static final int SDK_VERSION = 103;

	public static Activity _superActivity = null;
	public static Activity _currentActivity = null;
	/** Set by the host (camera/gallery picture) before CET_OnUserImage; the core uploads it. */
	public static Bitmap _userImage = null;
	/** Time of the last board post, in ms. */
	public static long _boardPostingTick = 0;

	private static final String SERVER_URL = System.getProperty("nest.server.url", "http://localhost:8080");
	private static final Map<String, Bitmap> _imageMap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static Bitmap _defaultAvatar;
	private static String _stringFile;
	private static Map<String, String> _strings;
	private static Map<String, String> _dialingCodes;

	public native void nativeInit();

	public static int GetResourceID(String name, String type) {
		return _superActivity.getResources().getIdentifier(name, type, _superActivity.getPackageName());
	}

	/**
	 * Text for key from neststring_ja (FMate), _ko (Korean), _tw (Chinese of Taiwan/Hong Kong) or
	 * neststring, by the device language. An unknown key comes back as it is.
	 */
	public static synchronized String JGetString(String key) {
		Locale locale = Locale.getDefault();
		String file = JData.IsFMate() ? "neststring_ja"
				: locale.getLanguage().equals("ko") ? "neststring_ko"
				: locale.getLanguage().equals("zh") && (locale.getCountry().equals("TW") || locale.getCountry().equals("HK")) ? "neststring_tw"
				: "neststring";
		if (!file.equals(_stringFile)) {
			_strings = ReadTable(file);
			_stringFile = file;
		}
		String text = _strings.get(key);
		return text != null ? text : key;
	}

	/**
	 * Reads every element with a name attribute of a raw XML file into name -> text, from the copy
	 * that JNest.SaveFile put in GetLocalDir, or from the package while there is no copy yet.
	 */
	private static Map<String, String> ReadTable(String name) {
		Map<String, String> table = new LinkedHashMap<String, String>();
		try {
			File copy = new File(GetLocalDir(), name + ".xml");
			InputStream in = copy.exists() ? new FileInputStream(copy)
					: _superActivity.getResources().openRawResource(GetResourceID(name, "raw"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String key = event == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "name") : null;
				if (key != null)
					table.put(key, parser.nextText().replace("\\n", "\n"));
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return table;
	}

	private static synchronized Map<String, String> DialingCodes() {
		if (_dialingCodes == null)
			_dialingCodes = ReadTable("nest_internationaldialingcode");
		return _dialingCodes;
	}

	/** ISO 3166 two-letter codes of every country in nest_internationaldialingcode, space-separated. */
	public static String JGetPhoneCountry() {
		return TextUtils.join(" ", DialingCodes().keySet());
	}

	/** Dialling code such as "+82" for a two-letter country code; "" for a country not listed. */
	public static String JGetPhoneCountryNumber(String country) {
		String code = DialingCodes().get(country);
		return code != null ? code : "";
	}

	public static String JGetNestVersion() {
		return (SDK_VERSION / 100) + "." + (SDK_VERSION / 10 % 10) + "." + (SDK_VERSION % 10);
	}

	public static boolean JPrintLog() {
		return (_superActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static String JGetPolicyUrl(String path) {
		return SERVER_URL + path;
	}

	public static String JGetTermsUrl(String path) {
		return SERVER_URL + path;
	}

	public static String JGetNXJUrl() {
		return SERVER_URL + "/nxj";
	}

	public static String JGetWebNoticeUrl(String gameCode) {
		return SERVER_URL + "/web/notice?game=" + gameCode;
	}

	public static String JGetWebGameinfoUrl(String gameCode) {
		return SERVER_URL + "/web/gameinfo?game=" + gameCode;
	}

	public static String JGetCustomerCenterUrlByCode(String gameCode) {
		return SERVER_URL + "/web/customer?game=" + gameCode;
	}

	public static String JGetWebDetailBoardUrl(String userID, String categoryIndex, String articleID) {
		return SERVER_URL + "/board/detail?user=" + userID + "&category=" + categoryIndex + "&article=" + articleID;
	}

	public static String GetNewsUrl(String newsID) {
		return SERVER_URL + "/news?id=" + newsID;
	}

	/** User IDs from the web board arrive URL-encoded. */
	public static String JWebBoardDecodedString(String text) {
		return Uri.decode(text);
	}

	public static void ShowMessageBox(String title, String msg, String okText, String cancelText, DialogInterface.OnClickListener okListener) {
		ShowMessageBox(title, msg, okText, cancelText, okListener, null);
	}

	/**
	 * Built on _currentActivity on its UI thread. A null button text leaves that button out.
	 */
	public static void ShowMessageBox(final String title, final String msg, final String okText, final String cancelText,
			final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
		final Activity activity = _currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(msg);
				if (okText != null)
					builder.setPositiveButton(okText, okListener);
				if (cancelText != null)
					builder.setNegativeButton(cancelText, cancelListener);
				builder.show();
			}
		});
	}

	public static int GetPixel(int dp) {
		return (int) (dp * _superActivity.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static synchronized Bitmap GetDefaultAvatarImage() {
		if (_defaultAvatar == null)
			_defaultAvatar = BitmapFactory.decodeResource(_superActivity.getResources(), GetResourceID("nest_default_avatar", "drawable"));
		return _defaultAvatar;
	}

	public static Bitmap GetImage(String src) {
		return GetImage(src, true);
	}

	/**
	 * Bitmap of a file path or URL, kept in the image map. No source gives the default avatar; a
	 * source that cannot be loaded gives the default avatar, or null when defaultAvatar is false.
	 */
	public static Bitmap GetImage(String src, boolean defaultAvatar) {
		if (src == null || src.length() == 0)
			return GetDefaultAvatarImage();
		Bitmap bitmap = _imageMap.get(src);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = LoadImage(src);
			if (bitmap != null)
				_imageMap.put(src, bitmap);
		}
		return bitmap != null || !defaultAvatar ? bitmap : GetDefaultAvatarImage();
	}

	/** Reloads src, for a PNG that was written again under the same name. */
	public static Bitmap GetPngImage(String src) {
		_imageMap.remove(src);
		return GetImage(src);
	}

	/** A URL is downloaded once into GetLocalDir; a path is read where it is. */
	private static File CacheFile(String src) {
		return src.contains("://") ? new File(GetLocalDir(), src.replaceAll("[^\\w.-]", "_")) : new File(src);
	}

	private static Bitmap LoadImage(String src) {
		File file = CacheFile(src);
		try {
			if (!file.exists()) {
				InputStream in = new URL(src).openStream();
				FileOutputStream out = new FileOutputStream(file);
				WriteFile(in, out);
				out.close();
			}
		} catch (Exception e) {
			file.delete();
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public static String GetUserAvatarFilepath(String userID) {
		return CacheFile(JData.GetBasicUserInfo(userID).avatarPicture).getPath();
	}

	public static Bitmap GetAvatarImage() {
		return GetImage(JData.GetCurrentUserInfo().avatarPicture);
	}

	public static Bitmap GetAvatarImage(String userID) {
		BasicUserInfo info = JData.GetBasicUserInfo(userID);
		return GetImage(info != null ? info.avatarPicture : null);
	}

	public static void ClearImageMap() {
		_imageMap.clear();
	}

	public static void SetImageAsync(ImageView imageView, String src) {
		SetAvatarImageAsync(imageView, null, src);
	}

	public static void SetPngImageAsync(ImageView imageView, String src) {
		_imageMap.remove(src);
		SetImageAsync(imageView, src);
	}

	public static void SetAvatarImageAsync(ImageView imageView, ProgressBar progressBar, String url) {
		StartImageTask(new ImageViewBitmapTask(imageView, progressBar), imageView, url);
	}

	public static void SetAvatarImageAsync(ImageView imageView, ProgressBar progressBar, String url, boolean defaultAvatar) {
		StartImageTask(new ImageViewBitmapTask(imageView, progressBar, defaultAvatar), imageView, url);
	}

	/** The task is attached to the view, so a later load into the same view replaces it. */
	private static void StartImageTask(ImageViewBitmapTask task, ImageView imageView, String url) {
		if (ImageViewBitmapTask.cancelPotentialDownload(url, imageView)) {
			imageView.setImageDrawable(new DownloadedDrawable(task));
			task.execute(url);
		}
	}

	/** A new bitmap, so the caller may recycle it. */
	public static Bitmap GetScaledImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap, int radius) {
		if (bitmap == null)
			return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Emotion icons 1..16 are raw images named by EmotionList; any other ID gets the default icon. */
	public static Bitmap GetMyStoryEmotionImage(int emotionID) {
		EmotionList emotion = EmotionList.fromInteger(emotionID);
		String name = emotion != null ? EmotionList.toFileName(emotion, EmotionIconUse.EI_NEST) : "nest_mystoryicon_default";
		return BitmapFactory.decodeResource(_superActivity.getResources(), GetResourceID(name, "raw"));
	}

	/**
	 * Time of the same day as now, otherwise the date, in the device locale. time is in ms.
	 */
	public static String GetTimeString(long time) {
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		String date = dateFormat.format(new Date(time));
		if (date.equals(dateFormat.format(new Date())))
			return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time));
		return date;
	}

	/** "3. userID"; a rank below 1 (not ranked) shows the ID alone. */
	public static String GetIDWithRanking(int rank, String userID) {
		return rank > 0 ? rank + ". " + userID : userID;
	}

	/**
	 * Pressed, selected and normal drawables, each in its "_<language>" variant when there is one.
	 */
	public static StateListDrawable LocalizingButtonSelector(String normal, String pressed, String selected) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, LocalizedDrawable(pressed));
		selector.addState(new int[] { android.R.attr.state_selected }, LocalizedDrawable(selected));
		selector.addState(new int[] {}, LocalizedDrawable(normal));
		return selector;
	}

	private static Drawable LocalizedDrawable(String name) {
		int id = GetResourceID(name + "_" + GetLanguageCode(), "drawable");
		return _superActivity.getResources().getDrawable(id != 0 ? id : GetResourceID(name, "drawable"));
	}

	public static boolean IsOnlySpaceString(String text) {
		return text.replace(" ", "").length() == 0;
	}

	/** The missing-email prompt is shown at most once a day. */
	public static boolean CheckEmail() {
		return CheckOncePerDay("checkemail_date");
	}

	/** The email-verification prompt is shown at most once a day. */
	public static boolean CheckEmailVeri() {
		return CheckOncePerDay("checkemailveri_date");
	}

	private static boolean CheckOncePerDay(String key) {
		SharedPreferences prefs = _superActivity.getSharedPreferences("pref", 0);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (today.equals(prefs.getString(key, "")))
			return false;
		prefs.edit().putString(key, today).commit();
		return true;
	}

	public static void SetBoardPostingTick() {
		_boardPostingTick = System.currentTimeMillis();
	}

	public static void setUserImage(Bitmap bitmap) {
		_userImage = bitmap;
	}

	/** SDK files (the raw XML copies, cached images) on external storage. */
	public static String GetLocalDir() {
		return _superActivity.getExternalFilesDir("nest").getAbsolutePath();
	}

	/** Camera pictures; inside the FileProvider's external-files-path. */
	public static File GetExternalDir() {
		return _superActivity.getExternalFilesDir(null);
	}

	public static String GetFilename(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** Copies all of in to out and closes in; the caller closes out. */
	public static void WriteFile(InputStream in, FileOutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int count; (count = in.read(buffer)) != -1; )
			out.write(buffer, 0, count);
		in.close();
	}

	public static String GetLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	/** Like "en_US"; the ranking screens show the part after the first three characters. */
	public static String GetLocaleCode() {
		return Locale.getDefault().toString();
	}
}
