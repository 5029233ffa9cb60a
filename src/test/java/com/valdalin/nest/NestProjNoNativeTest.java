/*
 * Robolectric test that starts the NestProj_NoNative sample, checks that it loads the game key
 * "YOUR_APP_KEY", and taps each sample button in turn. Each button is judged by the intent it
 * tries to start or the view it changes.
 */
package com.valdalin.nest;

import static com.valdalin.nest.Sample.login;
import static com.valdalin.nest.Sample.next;
import static com.valdalin.nest.Sample.shown;
import static com.valdalin.nest.Sample.tap;
import static com.valdalin.nest.Sample.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.nest.Accounts;
import stubs.nest.NestCore;

/** N2: NestProj_NoNative initializes the SDK fully, and each button does what its code says. */
@RunWith(RobolectricTestRunner.class)
public class NestProjNoNativeTest {
    @Test
    public void fullInitializeAndEachButton() {
        NestProj_NoNative proj = Robolectric.buildActivity(NestProj_NoNative.class).setup().get();
        NestCore.settle();
        assertEquals("YOUR_APP_KEY", JData.GetGameKey());

        tap(proj, "test_main_butt_logout");
        // Before any login the logout button starts nothing.
        assertNull(next(proj));
        tap(proj, "test_main_butt_login");
        assertTrue(shown(proj, "nest_entry_layout_login_start"));

        Accounts.seed("tester", "secret1", "tester@mail.example");
        login("tester", "secret1");
        // After login the same button opens MainActivity on tab 0 with the follower list params.
        tap(proj, "test_main_butt_logout");
        Intent followers = next(proj);
        assertEquals(0, followers.getIntExtra("tabindex", -1));
        assertEquals(Arrays.asList("", "followerlist"), followers.getStringArrayListExtra("params"));
        tap(proj, "test_main_butt_nest");
        assertEquals(3, next(proj).getIntExtra("tabindex", -1));

        // The Facebook button puts the default avatar bitmap itself into the info image;
        // assertSame checks it is that exact instance.
        tap(proj, "test_facebook_butt_nest");
        ImageView info = (ImageView) view(proj, "test_main_iv_info");
        assertSame(JCustomFunction.GetDefaultAvatarImage(), ((BitmapDrawable) info.getDrawable()).getBitmap());
        tap(proj, "test_camera_butt");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(proj).getAction());
        tap(proj, "test_gallery_butt");
        assertEquals(Intent.ACTION_PICK, next(proj).getAction());
        tap(proj, "test_webview1");
        assertEquals(0, next(proj).getIntExtra("type", -1));
        tap(proj, "test_webview2");
        assertEquals(1, next(proj).getIntExtra("type", -1));
        tap(proj, "test_smart_butt");
        // The SMS intent carries this number as its address.
        assertEquals("01012345678", next(proj).getStringExtra("address"));
    }
}
