package com.valdalin.nest;

import static com.valdalin.nest.Sample.dialog;
import static com.valdalin.nest.Sample.shown;
import static com.valdalin.nest.Sample.tap;
import static com.valdalin.nest.Sample.text;
import static com.valdalin.nest.Sample.type;
import static com.valdalin.nest.Sample.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.ui.OverwrappedImageButton;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.nest.Accounts;
import stubs.nest.NestCore;

/** The account rules the entry screens rest on: ID limits, taken IDs with free suggestions, who may log in. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private NestProj proj;

    @Before
    public void openEntry() {
        proj = Robolectric.buildActivity(NestProj.class).setup().get();
        NestCore.settle();
        tap(proj, "test_main_butt_login");
    }

    private void checkId(String id) {
        type(proj, "smart_login_edit_id", id);
        ((EditText) view(proj, "smart_login_edit_id")).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        NestCore.settle();
    }

    private String caption(String button) { return ((OverwrappedImageButton) view(proj, button)).returnString(); }

    @Test
    public void idLengthFollowsTheCoreAndATakenIdGetsThreeFreeSuggestions() {
        Accounts.seed("abcdefghijkl", "secret1", "a@mail.example");
        Accounts.seed("abcdefghijk1", "secret1", "b@mail.example");
        Accounts.seed("abcdefghijk3", "secret1", "c@mail.example");
        tap(proj, "nest_entry_layout_login_start_button_signin");

        checkId("abc");
        assertEquals(String.format(JCustomFunction.JGetString("id_range"), 4, 12), text(proj, "smart_login_center_up_text"));
        checkId("ABCDEFGHIJKL");
        assertTrue(shown(proj, "nest_entry_id_collection"));
        assertEquals(Arrays.asList("ABCDEFGHIJK2", "ABCDEFGHIJK4", "ABCDEFGHIJK5"), Arrays.asList(
                caption("nest_entry_id_collection_button_1"), caption("nest_entry_id_collection_button_2"),
                caption("nest_entry_id_collection_button_3")));
    }

    @Test
    public void passwordLoginRefusesUnknownIdsAndGuestsAndTakesTheIdInAnyCase() {
        Accounts.seed("tester", "secret1", "tester@mail.example");
        JRequestProcedure.GuestLogin();
        NestCore.settle();
        String guest = JData.GetUserID();
        JNestManager.Logout();
        NestCore.settle();
        tap(proj, "test_main_butt_login");
        tap(proj, "nest_entry_layout_login_start_button_login");
        for (String[] wrong : new String[][] {{"nobody", "secret1"}, {guest, ""}}) {
            type(proj, "nest_entry_login_et_id", wrong[0]);
            type(proj, "nest_entry_login_et_pwd", wrong[1]);
            tap(proj, "nest_entry_login_bt_login");
            assertNull(JData.GetUserID());
            assertEquals("The ID or password is incorrect.", dialog());
        }
        type(proj, "nest_entry_login_et_id", "TESTER");
        type(proj, "nest_entry_login_et_pwd", "secret1");
        tap(proj, "nest_entry_login_bt_login");
        assertEquals("tester", JData.GetUserID());
    }
}
