package com.valdalin.nest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.UIController;
import com.valdalin.nest.ui.main.MainActivity;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.nest.NestCore;

/** Taps, typing and what the SDK's screens show, by the view names the SDK looks them up with. */
public final class Sample {
    private Sample() { }

    static View view(Activity activity, String id) {
        return activity.findViewById(JCustomFunction.GetResourceID(id, "id"));
    }

    static void tap(Activity activity, String id) { click(view(activity, id)); }

    /** Taps a button (an OverwrappedImageButton through its inner button), then lets the core answer. */
    public static void click(View v) {
        if (v instanceof OverwrappedImageButton) v = v.findViewById(JCustomFunction.GetResourceID("nest_overrappedimgbutt_ib_over", "id"));
        v.performClick();
        settle();
    }

    /** Lets the screen animations run out and the core answer. */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            NestCore.settle();
        }
    }

    /** Settles until the condition holds (work on background threads included), at most 15 s. */
    public static void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            settle();
        }
    }

    public static void login(String id, String pwd) {
        JRequestProcedure.Login(id, pwd);
        settle();
    }

    /** Opens the main dialog at a tab with MainActivity's opening params, as the SDK's Show*View calls do. */
    public static MainActivity open(Activity proj, int tab, String... params) {
        UIController ui = AndroidUIController.GetUIController(AndroidUIController.UIType.UT_Main);
        ui.SetDlg(tab, params);
        ui.Show(true);
        settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(proj)).setup().get();
        settle();
        return main;
    }

    static void type(Activity activity, String id, String text) { ((EditText) view(activity, id)).setText(text); }

    static String text(Activity activity, String id) { return ((TextView) view(activity, id)).getText().toString(); }

    static boolean shown(Activity activity, String id) { return view(activity, id).isShown(); }

    static Intent next(Activity activity) { return shadowOf(activity).getNextStartedActivity(); }

    public static String s(String key, Object... args) { return String.format(JCustomFunction.JGetString(key), args); }

    /** The message of the dialog shown last. */
    public static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** Presses a button of the dialog shown last. */
    public static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        settle();
    }
}
