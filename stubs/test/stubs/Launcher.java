/*
 * Stand-in for Android's launcher: starts one activity under Robolectric (NATIVE graphics) as a
 * MAIN/LAUNCHER intent would, optionally with permissions granted beforehand, lets the main looper run,
 * writes a PNG of its window (with any dialog it shows drawn on top) and prints the visible texts and the activities it started.
 *
 *   mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
 *       -Dactivity=com.galvano.RuleTheSky.Main [-Dgrant=android.permission.WRITE_EXTERNAL_STORAGE,...] [-Dpng=target/main.png]
 *       [-Dwait=milliseconds to let the main looper run, 2000 by default]
 * Services the activity starts while it is created are started and bound as Android would.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		String name = System.getProperty("activity", "com.galvano.RuleTheSky.Main");
		String grant = System.getProperty("grant", "");
		String png = System.getProperty("png", "target/launch.png");
		long wait = Long.parseLong(System.getProperty("wait", "2000"));
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (!grant.isEmpty())
			shadowOf(app).grantPermissions(grant.split(","));

		Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
		// Unlike on a device, each service the activity started while being created is created,
		// registered for later bindService calls and started here, before the activity's onStart,
		// each with start id 1.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			System.out.println("started service: " + started.getComponent().getClassName());
			ServiceController<? extends Service> service = Robolectric.buildService(
					Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create();
			// onBind runs once here, with the start intent, not with the intent that a later
			// bindService call passes.
			shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.get().onBind(started));
			service.startCommand(0, 1);
		}
		Activity activity = controller.start().postCreate(null).resume().visible().get();
		for (long end = System.currentTimeMillis() + wait; System.currentTimeMillis() < end; Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView().getRootView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		List<View> roots = new ArrayList<>(List.of(root));
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing()) {
				View window = dialog.getWindow().getDecorView();
				roots.add(window);
				canvas.save();
				canvas.translate((w - window.getWidth()) / 2f, (h - window.getHeight()) / 2f);
				window.draw(canvas);
				canvas.restore();
			}
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("launched " + name + (activity.isFinishing() ? " (finishing)" : "") + ", window " + w + "x" + h + " -> " + png);
		for (View window : roots)
			printTexts(window);
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;)
			System.out.println("started activity: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.toString()));
	}

	private static void printTexts(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
