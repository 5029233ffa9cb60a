/*
 * Stand-in for the native game engine (libGame, System.loadLibrary("Game") in Main.initGame): a whole
 * engine that is not rebuilt here. Robolectric shadows answer every `native` method of Main,
 * DefaultManager, GameRenderer, Updater, RTSUtility, Sound, TextToImage and C2dmMessenger. The engine
 * keeps what the Java side tells it in one GameEngine (one per application, so each test starts with
 * a fresh engine), keeps the helper objects that register themselves with it, so a run or a test can
 * call their public methods as the engine would, and answers its queries from the fields below.
 */
package stubs.game;

import com.galvano.RuleTheSky.C2dmMessenger;
import com.galvano.RuleTheSky.DefaultManager;
import com.galvano.RuleTheSky.GameRenderer;
import com.galvano.RuleTheSky.Main;
import com.galvano.RuleTheSky.Updater;
import com.galvano.library.RTSUtility;
import com.galvano.library.Sound;
import com.galvano.library.TextToImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

public final class GameEngine {
	private static GameEngine current;
	private final Object app;

	// The engine's answer to the back key (a test may change it).
	public boolean backButtonShowsExit = true; // false: the engine handled back itself

	// What the Java side told the engine.
	public final List<String> log = new ArrayList<>(); // calls without values, in order
	public boolean paused, stopped;
	public int languageCode;
	public String deviceToken;
	public final List<String> pushTexts = new ArrayList<>();
	public List<Object> purchaseSuccess; // productID, iapInfo, message, startID, removeLoading
	public String webViewNestId, webViewPage;
	public int width, height, frames;
	public String text;
	public boolean textAccepted;
	public int buttonDelegate = -1, buttonIndex = -1;

	// The helpers that registered themselves with the engine.
	public Main main;
	public RTSUtility utility;
	public Updater updater;
	public DefaultManager defaultManager;
	public Sound sound;
	public TextToImage textToImage;

	private GameEngine(Object app) {
		this.app = app;
	}

	public static synchronized GameEngine get() {
		Object app = RuntimeEnvironment.getApplication();
		if (current == null || current.app != app)
			current = new GameEngine(app);
		return current;
	}

	private static GameEngine log(String call) {
		GameEngine e = get();
		e.log.add(call);
		return e;
	}

	@Implements(Main.class)
	public static class ShadowMain extends ShadowActivity {
		private GameEngine engine() {
			GameEngine e = get();
			e.main = (Main) realActivity;
			return e;
		}

		@Implementation protected void nativeDefaultOpneWebview(String requestURL, String userID) {
			GameEngine e = engine();
			e.webViewNestId = requestURL;
			e.webViewPage = userID;
		}

		@Implementation protected void nativeSetLanguageCode(int languageCode) {
			engine().languageCode = languageCode;
		}

		@Implementation protected int nativeGetMarketCode() {
			return Main.STORE_TSTORE;
		}

		@Implementation protected void nativePurchaseCallbackSuccess(String productID, String iapInfo,
				String purchseMessageForPaymentTool, int startID, String removeLoading) {
			engine().purchaseSuccess = Arrays.asList(productID, iapInfo, purchseMessageForPaymentTool, startID, removeLoading);
		}

		@Implementation protected void nativePurchaseCallbackFailure() {
			engine().log.add("purchaseFailure");
		}

		@Implementation protected void nativePurchaseCallbackRemoveLoadingImage() {
			engine().log.add("removeLoadingImage");
		}

		@Implementation protected void nativePurchaseInit() {
			engine().log.add("purchaseInit");
		}

		@Implementation protected boolean nativeGetSearchDocRes() {
			return false; // documents in the app's external files folder
		}

		@Implementation protected boolean nativeDefaultLogEnable() {
			return true;
		}

		@Implementation protected boolean nativeDefaultBackButton() {
			return engine().backButtonShowsExit;
		}

		@Implementation protected void nativeDefaultPause() {
			GameEngine e = engine();
			e.log.add("pause");
			e.paused = true;
		}

		@Implementation protected void nativeDefaultResume() {
			GameEngine e = engine();
			e.log.add("resume");
			e.paused = false;
		}

		@Implementation protected void nativeDefaultRestart() {
			GameEngine e = engine();
			e.log.add("restart");
			e.stopped = false;
		}

		@Implementation protected void nativeDefaultStop() {
			GameEngine e = engine();
			e.log.add("stop");
			e.stopped = true;
		}
	}

	@Implements(DefaultManager.class)
	public static class ShadowDefaultManager extends ShadowActivity {
		@Implementation protected void nativeDefaultCallback() {
			get().defaultManager = (DefaultManager) realActivity;
		}

		@Implementation protected void nativeDefaultCloseWebView() {
			log("closeWebView");
		}

		@Implementation protected void nativeDefaultSetStringFromEditTextBase(String text, boolean accept) {
			GameEngine e = get();
			e.text = text;
			e.textAccepted = accept;
		}
	}

	@Implements(GameRenderer.class)
	public static class ShadowGameRenderer {
		@Implementation protected void nativeDefaultPrepareReloadTexture() {
			log("prepareReloadTexture");
		}

		@Implementation protected boolean nativeDefaultReloadTexture() {
			log("reloadTexture");
			return true;
		}

		@Implementation protected void nativeDefaultUnloadTexture() {
			log("unloadTexture");
		}

		@Implementation protected void nativeDefaultPrepareReloadImage() {
			log("prepareReloadImage");
		}

		@Implementation protected void nativeDefaultDrawReloadImage() {
			log("drawReloadImage");
		}

		@Implementation protected void nativeDefaultDeleteReloadImage() {
			log("deleteReloadImage");
		}

		@Implementation protected void nativeDefaultResize(int width, int height) {
			GameEngine e = log("resize");
			e.width = width;
			e.height = height;
		}

		@Implementation protected void nativeDefaultStep() {
			get().frames++;
		}

		@Implementation protected void nativeDefaultResume() {
			log("rendererResume").paused = false;
		}
	}

	@Implements(Updater.class)
	public static class ShadowUpdater extends ShadowActivity {
		@Implementation protected void nativeUpdaterCallback() {
			get().updater = (Updater) realActivity;
		}
	}

	@Implements(RTSUtility.class)
	public static class ShadowRTSUtility {
		@RealObject private RTSUtility real;

		@Implementation protected void nativeInit() {
			get().utility = real;
		}

		@Implementation protected static void JOnClickMsgboxButton(int jEventDelegateID, int jbuttonindex) {
			GameEngine e = get();
			e.buttonDelegate = jEventDelegateID;
			e.buttonIndex = jbuttonindex;
		}
	}

	@Implements(Sound.class)
	public static class ShadowSound {
		@RealObject private Sound real;

		@Implementation protected void nativeSoundCallBack() {
			get().sound = real;
		}

		@Implementation protected void nativeSoundMusicEndCallBack() {
			log("musicEnd");
		}
	}

	@Implements(TextToImage.class)
	public static class ShadowTextToImage {
		@RealObject private TextToImage real;

		@Implementation protected void nativeTextToImageCallBack() {
			get().textToImage = real;
		}
	}

	@Implements(C2dmMessenger.class)
	public static class ShadowC2dmMessenger {
		@Implementation protected static void nativeSetDeviceToken(String token) {
			get().deviceToken = token;
		}

		@Implementation protected static void nativeOnPushAlertNotification(String msg) {
			get().pushTexts.add(msg);
		}
	}
}
