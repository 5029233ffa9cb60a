/*
 * Walks the Nest entry screens hosted by NestProj. These cover the login start menu, ID and
 * password login, and sign-up with ID suggestions and agreements. They also cover finding a
 * forgotten ID or password, automatic login of a saved user, the push agreement, and the web pages
 * for policies and web login. Before each test a fresh NestProj is built and settled and one
 * account, tester, is seeded in Accounts. User state is read back through JData's static getters.
 */
package com.valdalin.nest;

import static com.valdalin.nest.Sample.click;
import static com.valdalin.nest.Sample.dialog;
import static com.valdalin.nest.Sample.next;
import static com.valdalin.nest.Sample.press;
import static com.valdalin.nest.Sample.s;
import static com.valdalin.nest.Sample.settle;
import static com.valdalin.nest.Sample.shown;
import static com.valdalin.nest.Sample.text;
import static com.valdalin.nest.Sample.type;
import static com.valdalin.nest.Sample.until;
import static com.valdalin.nest.Sample.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.entry.EntryLayoutController;
import com.valdalin.nest.ui.entry.NXJWebActivity;
import com.valdalin.nest.ui.entry.WebActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.nest.Accounts;
import stubs.nest.NestCore;

/** N4-N10: the entry screens over NestProj, fed by the stand-in core. */
@RunWith(RobolectricTestRunner.class)
public class NestEntryTest {
    private NestProj proj;

    @Before
    public void start() {
        // A new NestProj per test keeps earlier tests' screens out of the way, and the tester
        // account must exist before any login the tests make.
        proj = Robolectric.buildActivity(NestProj.class).setup().get();
        settle();
        Accounts.seed("tester", "secret1", "tester@mail.example");
    }

    /**
     * Clicks the view carrying the given resource id name in the current NestProj.
     */
    private void tap(String id) { click(view(proj, id)); }

    /**
     * Fills both fields of the login screen and presses its login button, so the login screen must
     * already be shown.
     */
    private void login(String id, String pwd) {
        type(proj, "nest_entry_login_et_id", id);
        type(proj, "nest_entry_login_et_pwd", pwd);
        tap("nest_entry_login_bt_login");
    }

    @Test
    public void loginStartOpensLoginSignUpGuestAndCloses() {
        ArrayList<Integer> hostEvents = new ArrayList<>();
        // Records every event ordinal the Nest manager reports to the host, so cancel and guest
        // login can be checked after the screens close.
        JNestManager.RegistEventReceiver(new NestEventReceiver() {
            @Override public void OnEvent(int event, String extra1, long extra2) { hostEvents.add(event); }
        });
        tap("test_main_butt_login");
        assertTrue(shown(proj, "nest_entry_layout_login_start"));
        tap("nest_entry_layout_login_start_button_login");
        assertTrue(shown(proj, "nest_entry_layout_login"));
        tap("nest_entry_login_bt_cancel");
        assertTrue(shown(proj, "nest_entry_layout_login_start"));
        tap("nest_entry_layout_login_start_button_signin");
        assertTrue(shown(proj, "smart_login_layout"));
        tap("smart_login_bt_cancel");
        // Cancelling sign-up is reported to the host as a login cancellation.
        assertTrue(hostEvents.contains(EventType.ET_OnLoginCancelled.ordinal()));

        // Cancelling the start menu closes it; it must be opened again before the guest option can
        // be chosen.
        tap("nest_entry_login_start_bt_cancel");
        assertFalse(shown(proj, "nest_entry_layout_login_start"));
        tap("test_main_butt_login");
        tap("nest_entry_layout_login_start_button_guest");
        assertTrue(JData.GetActivateInfo().isGuestLogin);
        assertFalse(shown(proj, "nest_entry_layout_login_start"));
        assertTrue(hostEvents.contains(EventType.ET_OnGuestLogin.ordinal()));
    }

    @Test
    public void loginChecksTheIdThenTheCoreAnswersWrongPasswordLoginAndRelogin() {
        tap("test_main_butt_login");
        tap("nest_entry_layout_login_start_button_login");
        // An empty ID and one containing a hyphen are each turned back with their own ID message.
        login("", "x");
        assertEquals(s("id_invalid"), dialog());
        login("te-ster", "x");
        assertEquals(s("idchar_invalid"), dialog());
        // A known ID with the wrong password gets the core's own wording, and the login button's
        // inner button is enabled again for another try.
        login("tester", "wrong");
        assertEquals("The ID or password is incorrect.", dialog());
        assertTrue(view(proj, "nest_entry_login_bt_login").findViewById(
                JCustomFunction.GetResourceID("nest_overrappedimgbutt_ib_over", "id")).isEnabled());

        // A correct login closes the screen, stores the user and greets them by ID.
        login("tester", "secret1");
        assertEquals("tester", JData.GetCurrentUserInfo().userID);
        assertFalse(shown(proj, "nest_entry_layout_login"));
        assertEquals(s("ui_entry_greetings", "tester"), text(proj, "greeting_message"));

        // A second account shows that the entry dialog can be reopened while logged in, and that
        // logging in as someone else replaces the current user.
        Accounts.seed("other", "secret2", "other@mail.example");
        JNestManager.ShowEntryDlg(true);
        settle();
        tap("nest_entry_layout_login_start_button_login");
        login("other", "secret2");
        assertEquals("other", JData.GetUserID());
    }

    @Test
    public void signUpChecksTheFormSuggestsFreeIdsAndJoinsThenLogsIn() {
        tap("test_main_butt_login");
        tap("nest_entry_layout_login_start_button_signin");
        // The form is checked in order. A two-character ID fails the length range, then a
        // one-character password fails, then missing agreements; each failure shows its own
        // message.
        type(proj, "smart_login_edit_id", "ab");
        tap("smart_login_agree_button");
        assertEquals(s("id_range", JData.GetMinIDLength(), JData.GetMaxIDLength()), dialog());
        type(proj, "smart_login_edit_id", "newbie");
        type(proj, "smart_login_edit_password", "1");
        tap("smart_login_agree_button");
        assertEquals(s("pwd_range", JData.GetMinPwdLength(), JData.GetMaxPwdLength()), dialog());
        type(proj, "smart_login_edit_password", "secret3");
        type(proj, "smart_login_edit_email", "tester@mail.example");
        tap("smart_login_agree_button");
        assertEquals(s("msg_agreement_alert"), dialog());

        // Pressing next on the ID field checks the ID at once; a taken ID shows the duplicate
        // message and a list of free IDs built from it.
        EditText id = (EditText) view(proj, "smart_login_edit_id");
        id.setText("tester");
        id.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        settle();
        assertEquals(s("id_duplicated"), text(proj, "smart_login_center_up_text"));
        assertTrue(shown(proj, "nest_entry_id_collection"));
        // The second suggestion for tester is tester2, and tapping it puts that ID into the field.
        assertEquals("tester2", ((OverwrappedImageButton) view(proj, "nest_entry_id_collection_button_2")).returnString());
        tap("nest_entry_id_collection_button_2");
        assertEquals("tester2", id.getText().toString());

        // With all three boxes ticked the form passes, and an address already in use is reported
        // on the form itself rather than in a dialog.
        for (String cb : new String[] {"smart_login_cb_privacy_policy", "smart_login_cb_server_agree", "smart_login_cb_terms"})
            ((CheckBox) view(proj, cb)).setChecked(true);
        tap("smart_login_agree_button");
        assertEquals(s("email_inuse"), text(proj, "smart_login_center_up_text3"));
        type(proj, "smart_login_edit_email", "t2@mail.example");
        tap("smart_login_agree_button");
        // Joining shows the new account's ID, password and address. Its negative button leads to
        // the note that a verification mail was sent, and closing that note logs the new user in.
        assertEquals(s("ui_accountinfo_msg", "tester2", "secret3", "t2@mail.example"), dialog());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(s("veriemail_sent"), dialog());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("tester2", JData.GetUserID());
        assertEquals("t2@mail.example", Accounts.get("tester2").email);
        assertEquals(s("ui_entry_greetings", "tester2"), text(proj, "greeting_message"));
        assertFalse(shown(proj, "smart_login_layout"));
    }

    @Test
    public void forgetMailsTheIdOrANewPasswordForKnownAccountsOnly() {
        tap("test_main_butt_login");
        tap("nest_entry_layout_login_start_button_login");
        tap("nest_entry_login_bt_join");
        assertTrue(shown(proj, "nest_entry_forget_layout_find_id_layout"));
        // Find ID checks the address's form first, then whether any account uses it. Only a known
        // address gets a mail, whose body holds the ID, and the screen then closes.
        type(proj, "nest_entry_forget_layout_find_id_layout_email_text", "nobody");
        tap("nest_entry_forget_layout_find_id_layout_button_send_email");
        assertEquals(s("email_incorrectform"), text(proj, "nest_entry_forget_layout_find_id_layout_textView"));
        type(proj, "nest_entry_forget_layout_find_id_layout_email_text", "no@mail.example");
        tap("nest_entry_forget_layout_find_id_layout_button_send_email");
        assertEquals(s("email_invalidmail"), text(proj, "nest_entry_forget_layout_find_id_layout_textView"));
        type(proj, "nest_entry_forget_layout_find_id_layout_email_text", "tester@mail.example");
        tap("nest_entry_forget_layout_find_id_layout_button_send_email");
        assertEquals(s("idemail_sent", "tester@mail.example"), dialog());
        assertTrue(Accounts.outbox.get(0).body.contains("tester"));
        assertFalse(shown(proj, "nest_entry_forget_layout"));

        tap("nest_entry_login_bt_join");
        tap("nest_entry_forget_layout_find_pw_button");
        // Find password with nothing typed asks for an ID or address, and an unknown ID is
        // refused.
        tap("nest_entry_forget_layout_find_pw_layout_button_send_email");
        assertEquals(s("ui_entry_enter_id_or_email_text"), text(proj, "nest_entry_forget_layout_find_pw_layout_textView"));
        type(proj, "nest_entry_forget_layout_find_pw_layout_id_text", "nobody");
        tap("nest_entry_forget_layout_find_pw_layout_button_send_email");
        assertEquals(s("id_invalid"), text(proj, "nest_entry_forget_layout_find_pw_layout_textView"));
        type(proj, "nest_entry_forget_layout_find_pw_layout_id_text", "tester");
        // The send button's clickable part is the inner view named nest_overrappedimgbutt_ib_over.
        // It is disabled as soon as it is clicked, and the mail result appears only after
        // settling.
        View send = view(proj, "nest_entry_forget_layout_find_pw_layout_button_send_email").findViewById(
                JCustomFunction.GetResourceID("nest_overrappedimgbutt_ib_over", "id"));
        send.performClick();
        assertFalse(send.isEnabled());
        settle();
        assertEquals(s("pwdemail_sent", "tester@mail.example"), dialog());
        // The mailed new password replaces the seeded one and works for login.
        String pwd = Accounts.get("tester").pwd;
        assertNotEquals("secret1", pwd);
        login("tester", pwd);
        assertEquals("tester", JData.GetUserID());
    }

    @Test
    public void savedUserLogsInByItselfOrIsAskedToSetAPasswordAndAvatarCleanUpStops() throws Exception {
        // A user logged in through Sample is logged in again when NestProj starts anew.
        Sample.login("tester", "secret1");
        NestProj again = Robolectric.buildActivity(NestProj.class).setup().get();
        settle();
        assertEquals("tester", JData.GetUserID());
        assertEquals(s("ui_entry_greetings", "tester"), text(again, "greeting_message"));

        // After logout, a guest login followed by a new NestProj asks the guest to set a password.
        JNestManager.Logout();
        JRequestProcedure.GuestLogin();
        settle();
        Robolectric.buildActivity(NestProj.class).setup();
        settle();
        assertEquals(s("pwd_havetoset_en"), dialog());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // When the device user list arrives again, the old notice is replaced by a new dialog with
        // the same message.
        NestCore.post(EventType.ET_OnReceiveDeviceUserList, NestCore.request(), JData.GetUserID());
        settle();
        assertNotSame(notice, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(s("pwd_havetoset_en"), dialog());

        // An empty new_start_flag.dat in the files folder must be reported as present.
        new FileOutputStream(new File(proj.getFilesDir(), "new_start_flag.dat")).close();
        EntryLayoutController entry = new EntryLayoutController(proj);
        // The check runs on its own daemon thread with a five-second limit, so a blocking check
        // fails the test instead of hanging it, and the stuck thread does not keep the JVM alive.
        FutureTask<Boolean> flag = new FutureTask<>(() -> entry.newStartFlagFileIsExist(proj));
        Thread reader = new Thread(flag);
        reader.setDaemon(true);
        reader.start();
        assertTrue(flag.get(5, TimeUnit.SECONDS));

        // With the avatar file limit at 0, sixty received avatars, each given as user and path,
        // make a cleanup dialog appear in place of the last one; its positive button closes it.
        NestCore.avatarFileLimit = 0;
        for (int i = 0; i < 60; i++)
            JNestManager.OnEventS(EventType.ET_OnReceivedUserAvatar.ordinal(), "u" + i + " " + new File(proj.getFilesDir(), "a" + i), 0);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != asked && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog cleanUp = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deleting avatar files...", shadowOf(cleanUp).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(cleanUp.isShowing());
    }

    @Test
    public void pushAgreementNeedsBothBoxesAndPolicyPagesLoadTheirUrls() {
        tap("test_main_butt_login");
        tap("nest_entry_layout_login_start_button_login");
        login("tester", "secret1");
        // After tester's first login the push agreement screen is shown, and agreeing with no box
        // ticked is refused with the agreement message.
        assertTrue(shown(proj, "push_agree_layout"));
        tap("push_agree_layout_agree_button");
        assertEquals(s("msg_agreement_alert"), dialog());
        // The terms button starts an activity with TERMS_TYPE as its type extra.
        tap("push_agree_layout_terms_conditions_button");
        assertEquals(WebActivity.TERMS_TYPE, next(proj).getIntExtra("type", -1));
        ((CheckBox) view(proj, "cb_pushagree")).setChecked(true);
        ((CheckBox) view(proj, "cb_serveragree")).setChecked(true);
        // With both boxes ticked the screen closes and the account records the push agreement.
        tap("push_agree_layout_agree_button");
        assertFalse(shown(proj, "push_agree_layout"));
        assertTrue(Accounts.get("tester").pushAgreed);

        // WebActivity loads the privacy policy page for type 0 and the terms page for type 1.
        assertEquals(JCustomFunction.JGetPolicyUrl("/terms/privacypolicy.html"), webUrl(0));
        assertEquals(JCustomFunction.JGetPolicyUrl("/terms/terms.html"), webUrl(1));
    }

    private static String webUrl(int type) {
        // Builds a WebActivity for the type and returns the URL its nest_web_wv view last loaded.
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        return shadowOf((WebView) view(web, "nest_web_wv")).getLastLoadedUrl();
    }

    @Test
    public void nxjWebLoginPageLogsTheUserInThroughItsBridge() throws Exception {
        // With fmate set before NestProj is built, the login button opens NXJWebActivity instead
        // of the native login screens.
        NestCore.fmate = true;
        proj = Robolectric.buildActivity(NestProj.class).setup().get();
        settle();
        tap("test_main_butt_login");
        Intent intent = next(proj);
        assertEquals(NXJWebActivity.class.getName(), intent.getComponent().getClassName());
        NXJWebActivity nxj = Robolectric.buildActivity(NXJWebActivity.class, intent).setup().get();
        WebView web = (WebView) view(nxj, "nest_web_wv");
        // The web login first loads the logout page, and only when that page finishes does it load
        // the login page.
        assertEquals(NXJWebActivity.LOGOUT_URL, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, NXJWebActivity.LOGOUT_URL);
        assertEquals(NXJWebActivity.LOGIN_URL, shadowOf(web).getLastLoadedUrl());

        // The page reaches the game through a JavaScript interface named NestNXJ. Calling its
        // OnLogin with three strings logs webuser in and finishes the activity.
        Object bridge = shadowOf(web).getJavascriptInterface("NestNXJ");
        Method onLogin = bridge.getClass().getMethod("OnLogin", String.class, String.class, String.class);
        assertTrue(onLogin.isAnnotationPresent(JavascriptInterface.class));
        // setAccessible lets reflection call the method even when the bridge's class is not
        // public.
        onLogin.setAccessible(true);
        onLogin.invoke(bridge, "webuser", "game1", "cert1");
        settle();
        assertEquals("webuser", JData.GetUserID());
        assertTrue(nxj.isFinishing());

        // The transfer page carries the user's keys, so it is asked for over https only.
        Intent transfer = new Intent(proj, NXJWebActivity.class).putExtra("type", NXJWebActivity.TRANSFER_PAGE);
        web = (WebView) view(Robolectric.buildActivity(NXJWebActivity.class, transfer).setup().get(), "nest_web_wv");
        // The transfer page's URL carries the logged-in ID as its nid parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://sp.gameportal.example/fuwarin/transfer_login.aspx?nid=webuser&"));
    }
}
