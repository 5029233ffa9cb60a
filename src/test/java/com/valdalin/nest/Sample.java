package com.valdalin.nest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.OverwrappedImageButton;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.nest.NestCore;

/** Taps, typing and what the SDK's screens show, by the view names the SDK looks them up with. */
final class Sample {
    private Sample() { }

    static View view(Activity activity, String id) {
        return activity.findViewById(JCustomFunction.GetResourceID(id, "id"));
    }

    /** Taps a button (an OverwrappedImageButton through its inner button), then lets the core answer. */
    static void tap(Activity activity, String id) {
        View v = view(activity, id);
        if (v instanceof OverwrappedImageButton) v = v.findViewById(JCustomFunction.GetResourceID("nest_overrappedimgbutt_ib_over", "id"));
        v.performClick();
        NestCore.settle();
    }

    static void type(Activity activity, String id, String text) { ((EditText) view(activity, id)).setText(text); }

    static String text(Activity activity, String id) { return ((TextView) view(activity, id)).getText().toString(); }

    static boolean shown(Activity activity, String id) { return view(activity, id).isShown(); }

    static Intent next(Activity activity) { return shadowOf(activity).getNextStartedActivity(); }

    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }
}
