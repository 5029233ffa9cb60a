/*
 * Stand-in for Android's launcher: starts one activity under Robolectric (NATIVE graphics) as a
 * MAIN/LAUNCHER intent would, optionally with permissions granted beforehand, lets the main looper run,
 * writes a PNG of its window and prints the visible texts and the activities it started.
 *
 *   mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
 *       -Dactivity=com.galvano.RuleTheSky.Main [-Dgrant=android.permission.WRITE_EXTERNAL_STORAGE,...] [-Dpng=target/main.png]
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		String name = System.getProperty("activity", "com.galvano.RuleTheSky.Main");
		String grant = System.getProperty("grant", "");
		String png = System.getProperty("png", "target/launch.png");
		if (!grant.isEmpty())
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grant.split(","));

		Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView().getRootView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("launched " + name + (activity.isFinishing() ? " (finishing)" : "") + ", window " + w + "x" + h + " -> " + png);
		printTexts(root);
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
