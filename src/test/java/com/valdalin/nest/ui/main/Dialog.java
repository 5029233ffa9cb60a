package com.valdalin.nest.ui.main;

import static com.valdalin.nest.Sample.click;
import static com.valdalin.nest.Sample.login;
import static com.valdalin.nest.Sample.press;
import static com.valdalin.nest.Sample.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.valdalin.nest.JNestManager;
import com.valdalin.nest.NestProj;
import com.valdalin.nest.Sample;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.ui.LayoutStackController;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import stubs.nest.Accounts;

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
        login(id, "pass1");
    }

    /** Logs in as id and taps a NestProj button that opens the main dialog. */
    static MainActivity open(String id, String button) { return open(id, button, () -> { }); }

    /** As open, with a step taken after the tap while the dialog is still opening (its answers come after). */
    static MainActivity open(String id, String button, Runnable opening) {
        as(id);
        View b = proj.findViewById(JCustomFunction.GetResourceID(button, "id"));
        b.performClick();
        settle();
        opening.run();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(proj).getNextStartedActivity()).setup().get();
        settle();
        return main;
    }

    /** Pushes a screen that nothing opens onto a tab's stack, as the other screens push theirs ("home", "ranking", ...). */
    static <T extends MainLayoutController> T push(String tab, T screen) {
        screen._parentLayout = ((MainLayoutController) field(main, "_" + tab + "LayoutController"))._parentLayout;
        screen.Create();
        stack(tab).PushLayoutController(screen);
        settle();
        return screen;
    }

    static LayoutStackController stack(String tab) { return (LayoutStackController) field(main, "_" + tab + "LayoutStackController"); }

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
    static MainActivity open(int tab, String... params) { return main = Sample.open(proj, tab, params); }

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

    static void tap(String id) { click(shown(id)); }

    /** Taps the back button of the shown navigation bar. */
    static void back() {
        for (String nav : new String[] {"friends", "addfriends", "ranking", "home", "games"}) {
            View bar = shown("nest_main_layout_" + nav + "nav");
            if (bar != null) {
                click(shown(bar, JCustomFunction.GetResourceID("nest_overrappedimgbutt_ib_over", "id")));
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

    /** Presses the positive button of the dialog shown last. */
    static void ok() { press(DialogInterface.BUTTON_POSITIVE); }
}
