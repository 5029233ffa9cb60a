package com.valdalin.nest.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.valdalin.nest.JNestManager;
import com.valdalin.nest.NestProj;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.ui.OverwrappedImageButton;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.nest.Accounts;
import stubs.nest.NestCore;

/** The SDK's main dialog as a user drives it: NestProj's buttons, then taps, typing and list rows. */
final class Dialog {
    static NestProj proj;
    static MainActivity main;

    private Dialog() { }

    /** NestProj started, and users made through the core's join (password "pass1"). */
    static void start(String... users) {
        proj = Robolectric.buildActivity(NestProj.class).setup().get();
        settle();
        for (String u : users) JRequestProcedure.Join(u, "pass1", "", "", "", "", "", "", u + "@mail.example", "", null, 0, "");
        settle();
        for (String u : users) if (Accounts.get(u) == null) throw new AssertionError(u + " not joined");
    }

    /** Logs in as another user (the one before logs out). */
    static void as(String id) {
        if (id.equals(Accounts.currentID())) return;
        if (Accounts.current() != null) JNestManager.Logout();
        settle();
        JRequestProcedure.Login(id, "pass1");
        settle();
    }

    /** Logs in as id and taps a NestProj button that opens the main dialog. */
    static MainActivity open(String id, String button) {
        as(id);
        View b = proj.findViewById(JCustomFunction.GetResourceID(button, "id"));
        b.performClick();
        settle();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(proj).getNextStartedActivity()).setup().get();
        settle();
        return main;
    }

    /** Pushes a screen that nothing opens onto a tab's stack, as the other screens push theirs ("home", "ranking", ...). */
    static <T extends MainLayoutController> T push(String tab, T screen) {
        screen._parentLayout = ((MainLayoutController) field(main, "_" + tab + "LayoutController"))._parentLayout;
        screen.Create();
        ((com.valdalin.nest.ui.LayoutStackController) field(main, "_" + tab + "LayoutStackController")).PushLayoutController(screen);
        settle();
        return screen;
    }

    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int id(String name) { return JCustomFunction.GetResourceID(name, "id"); }

    /** Opens the main dialog at a tab with MainActivity's opening params, as the SDK's Show*View calls do. */
    static MainActivity open(int tab, String... params) {
        com.valdalin.nest.ui.UIController ui = com.valdalin.nest.ui.AndroidUIController.GetUIController(com.valdalin.nest.ui.AndroidUIController.UIType.UT_Main);
        ui.SetDlg(tab, params);
        ui.Show(true);
        settle();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(proj).getNextStartedActivity()).setup().get();
        settle();
        return main;
    }

    /** Lets the screen animations run out and the core answer. */
    static void settle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            NestCore.settle();
        }
    }

    static View view(String id) {
        return main.findViewById(JCustomFunction.GetResourceID(id, "id"));
    }

    /** The shown view with the id (screens of several stacks may hold the same ids). */
    static View shown(String id) {
        return shown(main.getWindow().getDecorView(), JCustomFunction.GetResourceID(id, "id"));
    }

    private static View shown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    static void tap(String id) {
        View v = shown(id);
        if (v instanceof OverwrappedImageButton) v = v.findViewById(JCustomFunction.GetResourceID("nest_overrappedimgbutt_ib_over", "id"));
        v.performClick();
        settle();
    }

    /** Taps the back button of the shown navigation bar. */
    static void back() {
        for (String nav : new String[] {"friends", "addfriends", "ranking", "home", "games"}) {
            View bar = shown("nest_main_layout_" + nav + "nav");
            if (bar != null) {
                shown(bar, JCustomFunction.GetResourceID("nest_overrappedimgbutt_ib_over", "id")).performClick();
                settle();
                return;
            }
        }
    }

    static void type(String id, String text) {
        ((EditText) shown(id)).setText(text);
        settle();
    }

    static String text(String id) { return ((TextView) shown(id)).getText().toString(); }

    /** The texts of each row of a shown list, " | " between the texts of one row, empty rows left out. */
    static List<String> rows(String listID) {
        ListView lv = (ListView) shown(listID);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(texts(lv.getAdapter().getView(i, null, lv)));
        out.removeIf(String::isEmpty);
        return out;
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && !(v instanceof EditText)) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) b.append(b.length() == 0 ? "" : " | ").append(t);
            }
        return b.toString();
    }

    /** Settles until the condition holds (work on background threads included), at most 15 s. */
    static void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            settle();
        }
    }

    /** Taps the view with the id inside the first row of a shown list whose texts start with the given text. */
    static void inRow(String listID, String start, String id) {
        ListView lv = (ListView) shown(listID);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (texts(v).startsWith(start)) {
                v.findViewById(JCustomFunction.GetResourceID(id, "id")).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(start + " not in " + rows(listID));
    }

    /** Taps the row of a shown list whose texts are the given text, else the first whose texts start with it. */
    static void row(String listID, String start) {
        ListView lv = (ListView) shown(listID);
        for (int pass = 0; pass < 2; pass++) for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (pass == 0 ? texts(v).equals(start) : texts(v).startsWith(start)) {
                lv.performItemClick(v, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError(start + " not in " + rows(listID));
    }

    static String s(String key, Object... args) { return String.format(JCustomFunction.JGetString(key), args); }

    /** The message of the dialog shown last. */
    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** Presses the positive button of the dialog shown last. */
    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
