/*
 * Robolectric tests of the NestProj sample's buttons. start() builds the activity and seeds tester
 * without logging in, so each test chooses when to log in. The first test logs in through the
 * entry screens, opens the main dialog, and checks that logout clears the user and finishes that
 * dialog and that unregister also deletes the account. The second logs in directly, turns a camera
 * result into the avatar, and checks the intent and extras of every other button, where most of
 * them open MainActivity on a given tab.
 */
package com.valdalin.nest;

import static com.valdalin.nest.Sample.dialog;
import static com.valdalin.nest.Sample.login;
import static com.valdalin.nest.Sample.next;
import static com.valdalin.nest.Sample.shown;
import static com.valdalin.nest.Sample.tap;
import static com.valdalin.nest.Sample.text;
import static com.valdalin.nest.Sample.type;
import static com.valdalin.nest.Sample.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ImageView;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.ui.entry.WebActivity;
import com.valdalin.nest.ui.main.MainActivity;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.nest.Accounts;
import stubs.nest.NestCore;

/** N1: the NestProj sample starts, and each button does what its code says. */
@RunWith(RobolectricTestRunner.class)
public class NestProjTest {
    private NestProj proj;

    @Before
    public void start() {
        proj = Robolectric.buildActivity(NestProj.class).setup().get();
        NestCore.settle();
        Accounts.seed("tester", "secret1", "tester@mail.example");
    }

    @Test
    public void loginShowsTheUserThenLogoutAndUnregisterEndTheSession() {
        tap(proj, "test_main_butt_nest");
        // With no user logged in, the nest button shows this dialog instead of opening the main
        // activity.
        assertEquals("Please Check Login", dialog());

        tap(proj, "test_main_butt_login");
        assertTrue(shown(proj, "nest_entry_layout_login_start"));
        // From the login start screen this button opens the id and password form. Once logged in,
        // the form is hidden.
        tap(proj, "nest_entry_layout_login_start_button_login");
        type(proj, "nest_entry_login_et_id", "tester");
        type(proj, "nest_entry_login_et_pwd", "secret1");
        tap(proj, "nest_entry_login_bt_login");
        assertEquals("tester", JData.GetCurrentUserInfo().userID);
        assertFalse(shown(proj, "nest_entry_layout_login"));

        tap(proj, "test_main_butt_nest");
        Intent main = next(proj);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity dialog = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        NestCore.settle();
        assertTrue(text(proj, "test_main_tv_info").contains("id : tester"));

        tap(proj, "test_main_butt_logout");
        assertNull(JData.GetCurrentUserInfo());
        assertTrue(dialog.isFinishing());

        login("tester", "secret1");
        // Unregistering ends the session and removes tester from the stub account store.
        tap(proj, "test_main_butt_unregister");
        assertNull(JData.GetCurrentUserInfo());
        assertNull(Accounts.get("tester"));
    }

    @Test
    public void buttonsOpenTheirScreensAndThePictureBecomesTheAvatar() {
        login("tester", "secret1");

        tap(proj, "test_facebook_butt_nest");
        assertEquals("Clicked Facebook!", dialog());

        tap(proj, "test_camera_butt");
        Intent camera = next(proj);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8 by 8 camera bitmap returned as "data" is shown in the sample's image view and saved
        // as an avatar whose name ends in ".png".
        shadowOf(proj).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        NestCore.settle();
        assertNotNull(((ImageView) view(proj, "test_iv_camera")).getDrawable());
        assertTrue(JData.GetCurrentUserInfo().avatarPicture.endsWith(".png"));

        tap(proj, "test_gallery_butt");
        assertEquals(Intent.ACTION_PICK, next(proj).getAction());
        tap(proj, "test_webview1");
        assertEquals(0, webType(next(proj)));
        tap(proj, "test_webview2");
        assertEquals(1, webType(next(proj)));
        tap(proj, "test_smart_butt");
        assertEquals("Let's send SMS!", next(proj).getStringExtra("sms_body"));

        // With no params, the intent must carry an empty list and not a missing extra, since
        // Arrays.asList() of nothing is compared with getStringArrayListExtra.
        assertMain("test_friends", 0);
        assertMain("test_addfriends", 1);
        assertMain("test_ranking", 2, "", "leaderboards");
        assertMain("test_user_info", 0, "", "friendinfo", "demo_user");
        assertMain("test_message", 3, "", "mymessage", "message");
    }

    private static int webType(Intent intent) {
        // Checks that the intent targets WebActivity before reading its type. A missing type reads
        // as -1 and fails the caller's check.
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("type", -1);
    }

    private void assertMain(String button, int tab, String... params) {
        // Taps the button, takes the intent it tries to start, and checks three things: the
        // MainActivity target, the tab index, and the exact params list in order.
        tap(proj, button);
        Intent main = next(proj);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(tab, main.getIntExtra("tabindex", -1));
        assertEquals(Arrays.asList(params), main.getStringArrayListExtra("params"));
    }
}
