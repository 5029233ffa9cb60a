/*
 * Robolectric tests that drive the sample's main activity through its tabs, home, story list,
 * profile and settings screens, and check both the views and the stubbed account, mail and ranking
 * data behind them. start() builds NestProj and seeds two accounts. It logs in as "other" to add
 * "tester" as a friend, send tester a message and write a story, then logs in as tester, who sets
 * a greeting and writes one story. Every test begins from that shared state. The helpers open
 * MainActivity on a tab with string params, tap views by resource id, and walk the shown view tree
 * to collect widgets in layout order. The 3000dp-high screen qualifier gives lists room to lay out
 * many rows, which matters because the tree walk sees only views that are shown.
 */
package com.valdalin.nest;

import static com.valdalin.nest.Sample.click;
import static com.valdalin.nest.Sample.dialog;
import static com.valdalin.nest.Sample.login;
import static com.valdalin.nest.Sample.next;
import static com.valdalin.nest.Sample.press;
import static com.valdalin.nest.Sample.s;
import static com.valdalin.nest.Sample.settle;
import static com.valdalin.nest.Sample.shown;
import static com.valdalin.nest.Sample.text;
import static com.valdalin.nest.Sample.type;
import static com.valdalin.nest.Sample.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.InputBarLayout;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.home.MyStoryViewAdapter;
import com.valdalin.nest.ui.main.MainActivity;
import com.valdalin.nest.ui.main.MainLayoutController;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import stubs.nest.Accounts;
import stubs.nest.Ranking;

/** N11-N14: the main dialog that NestProj opens after a login, its home, my story and my profile screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class NestMainTest {
    /**
     * The sample activity. It stays alive across the test so that Sample.open and login can work
     * from it.
     */
    private NestProj proj;
    /**
     * The main activity currently under test. Every call to open() replaces it, and tap() and the
     * lookup helpers act on whichever instance is current.
     */
    private MainActivity main;

    @Before
    public void start() {
        proj = Robolectric.buildActivity(NestProj.class).setup().get();
        settle();
        // Only tester's address is marked verified. The edit-info test clears this flag again to
        // get the not-verified notice and the resend button.
        Accounts.seed("tester", "secret1", "tester@mail.example").emailVerified = true;
        Accounts.seed("other", "secret2", "other@mail.example");
        // Acting as "other" first means the friend link, the message and other's story already
        // exist when tester's session starts. The home badges and the "(1)" message count that the
        // tests expect come from these.
        login("other", "secret2");
        JRequestProcedure.AddFriend("tester");
        JRequestProcedure.MessageSend("other", "tester", "hello");
        // Other's single story is later the only row on other's story list, where the emotion
        // picker must not open.
        JRequestProcedure.TodayWrite("other", 5, "other's day");
        settle();
        // Logs out before switching accounts so that the second login starts a fresh session as
        // tester.
        JNestManager.Logout();
        login("tester", "secret1");
        JRequestProcedure.ChangeGreeting("hi all");
        // Tester's first story. It is the oldest entry, so after sixteen more are written it sits
        // last, at index 16.
        JRequestProcedure.TodayWrite("tester", 3, "my first story");
        settle();
    }

    /**
     * Each call opens a new MainActivity on the given tab and stores it, so later taps go to that
     * activity and not to one opened earlier.
     */
    private void open(int tab, String... params) { main = Sample.open(proj, tab, params); }

    /**
     * Looks the id up in the current main activity, so the view must be on its screen.
     */
    private void tap(String id) { click(view(main, id)); }

    /** The visible views of a type under a view, in layout order. */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        // The walk is depth-first, with the parent before its children, so index 0 is the first
        // matching view in layout order.
        ArrayList<T> out = new ArrayList<>();
        // isShown() is false when the view or any ancestor is hidden, so a hidden branch is pruned
        // together with everything under it.
        if (!root.isShown()) return out;
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /** Taps the home navigation bar's button with this caption. */
    private void nav(String caption) {
        // Buttons are matched by the caption returnString() gives and not by id. That lets tests
        // reach nav-bar buttons, such as edit and save, whose ids they do not know.
        for (OverwrappedImageButton b : all(view(main, "nest_main_layout_homenav"), OverwrappedImageButton.class))
            if (caption.equals(b.returnString())) {
                click(b);
                return;
            }
        // If no shown button has the caption, the test fails with that caption in the message, not
        // silently.
        throw new AssertionError("no " + caption);
    }

    private List<String> stories() {
        ArrayList<String> out = new ArrayList<>();
        // Only text views that carry the thumbnail contents id count, so avatar and date labels in
        // the same rows are left out. The list is newest first, which makes index 0 the top row.
        for (TextView t : all(view(main, "nest_main_mystorylist_lv_mystory"), TextView.class))
            if (t.getId() == JCustomFunction.GetResourceID("nest_mystorythumbnail_contents_tv_id", "id")) out.add(t.getText().toString());
        return out;
    }

    private View inList(String list, String id) {
        // Returns the first shown match, which is the control in the top row when the id repeats
        // in every row.
        for (View v : all(view(main, list), View.class)) if (v.getId() == JCustomFunction.GetResourceID(id, "id")) return v;
        throw new AssertionError("no " + id);
    }

    /**
     * Reads the edit text that sits inside an InputBarLayout. The bar itself is passed in, not its
     * inner field.
     */
    private static String input(View bar) { return ((InputBarLayout) bar)._editText.getText().toString(); }

    /**
     * Sets the text directly, with no key events, which is enough for the screens that read the
     * field when OK or save is pressed.
     */
    private static void input(View bar, String text) { ((InputBarLayout) bar)._editText.setText(text); }

    @Test
    public void mainDialogSwitchesTabsShowsBadgesOpensByParamsAndCloses() {
        click(view(proj, "test_main_butt_nest"));
        Intent intent = next(proj);
        assertEquals(3, intent.getIntExtra("tabindex", -1));
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        assertTrue(shown(main, "nest_main_home"));
        // A separate controller is made on the same activity and sent back. The badges must still
        // read 1 afterwards, matching the single message and friend link made in start().
        new MainLayoutController(main, new LayoutStackController(main), "", 0, 0).goBack();
        assertEquals("1", text(main, "nest_main_tab_badge_home_number"));
        assertTrue(shown(main, "nest_main_tab_badge_home"));
        String[] tabs = {"friends", "addfriends", "ranking", "home"};
        // For each of the four tab buttons, only that tab's layout is shown and the other three
        // are hidden.
        for (String tab : tabs) {
            tap("nest_main_tab_bt_" + tab);
            for (String other : tabs) assertEquals(other.equals(tab), shown(main, "nest_main_" + other));
        }
        assertEquals("1", text(main, "nest_main_tab_badge_friends_number"));
        tap("nest_main_ibt_exit");
        assertTrue(main.isFinishing());

        // The params "", "agreement" make the main activity load the agreement page into its web
        // view. The shadow reports that page as the last URL loaded.
        open(3, "", "agreement");
        assertEquals("http://portal.example/regist/agreement.aspx",
                shadowOf((WebView) view(main, "nest_main_web_wv")).getLastLoadedUrl());
        // "myinfo", "edit" opens the user page list directly, with no taps needed to reach it.
        open(3, "", "myinfo", "edit");
        assertTrue(shown(main, "nest_main_userpage_lv"));
    }

    @Test
    public void homeShowsMeAndMyStoryAndItsRowsOpenTheirScreens() {
        open(3);
        assertEquals("tester", text(main, "nest_userprofile_tv_id"));
        assertEquals("hi all", text(main, "nest_userprofile_tv_greeting"));
        assertEquals("my first story", text(main, "nest_home_mystory_contents_tv_id1"));
        // The row caption is a string resource followed by the message count in parentheses: one
        // message from other gives " (1)".
        assertEquals(s("ui_boardnmsg") + " (1)", text(main, "nest_oneline_grouplist_cell_tv"));
        // The adapter is built directly with two slots. Filling slot 0 must show its story text
        // and hide the "no story" placeholder.
        MyStoryViewAdapter slots = new MyStoryViewAdapter(main, 2, null, MainLayoutController.LayoutType.Home, "tester");
        slots.SetMyStory(0, 2, "my first story", 0, 3);
        View slot = slots.getView(0, null, null);
        assertEquals(View.VISIBLE, slot.findViewById(JCustomFunction.GetResourceID("nest_home_mystory_contents_tv_id1", "id")).getVisibility());
        assertEquals(View.GONE, slot.findViewById(JCustomFunction.GetResourceID("nest_home_mystory_nostory", "id")).getVisibility());

        // Each home control opens its own screen. The home tab is tapped between checks to return
        // to the home list before the next control is tried.
        tap("nest_userprofile_ib");
        assertTrue(shown(main, "nest_main_userinfo_lv"));
        tap("nest_main_tab_bt_home");
        tap("nest_home_mystory_more_btn");
        assertTrue(shown(main, "nest_main_mystorylist_lv_mystory"));
        tap("nest_main_tab_bt_home");
        tap("nest_home_mystory_write_btn");
        assertTrue(shown(main, "nest_main_mystorywriter_et_edit"));
        tap("nest_main_tab_bt_home");
        ListView home = (ListView) view(main, "nest_main_home_lv");
        // Position 5 is the boards-and-messages row in the home list. settle() lets the screen
        // switch happen before the check.
        home.performItemClick(null, 5, 0);
        settle();
        assertTrue(shown(main, "nest_main_boardnmsg_lv_message"));
        tap("nest_main_tab_bt_home");
        tap("nest_friendslayout_ib_avatar1");
        assertTrue(shown(main, "nest_main_friends_nestfriend_et_search"));

        // Game friends by social score, those with none last.
        Accounts.seed("carol", "secret3", "carol@mail.example");
        Accounts.seed("dave", "secret4", "dave@mail.example");
        // Dave scores 50 and carol 30, while other has no score. They are added in the order dave,
        // other, carol, so the expected order dave, carol, other can only come from sorting by
        // score.
        Ranking.submit(Ranking.SOCIAL_BOARD, "dave", 50);
        Ranking.submit(Ranking.SOCIAL_BOARD, "carol", 30);
        for (String f : new String[] {"dave", "other", "carol"}) JRequestProcedure.AddFriend(f);
        settle();
        // Reopening the activity makes home read the new friends. The slots are numbered 1 to 3
        // from the left.
        open(3);
        List<String> topFriends = new ArrayList<>();
        for (int i = 1; i <= 3; i++) topFriends.add(text(main, "nest_friendslayout_tv_id" + i));
        assertEquals(List.of("dave", "carol", "other"), topFriends);
    }

    @Test
    public void myStoryListPagesWritesDeletesAndChangesTheEmotion() {
        // Sixteen more stories, numbered 2 to 17, make 17 in all. "story 17" is the newest and "my
        // first story" the oldest.
        for (int i = 2; i <= 17; i++) JRequestProcedure.TodayWrite("tester", 1, "story " + i);
        settle();
        open(3);
        tap("nest_home_mystory_more_btn");
        // The first page holds 15 rows, newest first. The big more button loads the last 2, which
        // brings the count to 17 with the oldest at index 16.
        assertEquals(15, stories().size());
        assertEquals("story 17", stories().get(0));
        click(inList("nest_main_mystorylist_lv_mystory", "nest_mystorythumbnail_more_btn_big"));
        assertEquals(17, stories().size());
        assertEquals("my first story", stories().get(16));

        // Tapping the avatar on one of your own stories opens the emotion picker. Picking cell 2_3
        // must close it and store emotion 7 for the user.
        click(inList("nest_main_mystorylist_lv_mystory", "nest_mystorythumbnail_iv_avatar"));
        assertTrue(shown(main, "nest_main_mystory_emosel_layout"));
        tap("nest_main_mystory_emosel_2_3");
        assertFalse(shown(main, "nest_main_mystory_emosel_layout"));
        assertEquals(7, JData.GetUserInfo("tester").emotionID);

        // The edit button reveals the delete buttons. The first one belongs to the top row, "story
        // 17", and once the dialog is confirmed the next story becomes both the top row and the
        // user's todayMsg.
        nav(s("ui_editbutton"));
        click(inList("nest_main_mystorylist_lv_mystory", "nest_mystorythumbnail_bt_delete"));
        assertEquals(s("ui_mystory_del_msg"), dialog());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("story 16", stories().get(0));
        assertEquals("story 16", JData.GetUserInfo("tester").todayMsg);

        tap("nest_main_mystorylist_write_btn_big");
        EditText edit = (EditText) view(main, "nest_main_mystorywriter_et_edit");
        // A message made only of spaces is not sent, so todayMsg stays the same.
        edit.setText("   ");
        tap("nest_main_mystorywriter_bt_send");
        assertEquals("story 16", JData.GetUserInfo("tester").todayMsg);
        // The editor cuts input at 140 characters: 150 x's become 140, and the remaining-count
        // label shows 0.
        edit.setText("x".repeat(150));
        assertEquals(140, edit.length());
        assertEquals("0", text(main, "nest_main_mystorywriter_tv_limit"));
        edit.setText("a new day");
        // The writer has its own emotion picker, the "_w" layout. Picking cell w_1_2 there sets
        // emotion 2 once the story is sent.
        tap("nest_main_mystorywriter_bt_emotion");
        tap("nest_main_mystory_emosel_w_1_2");
        assertFalse(shown(main, "nest_main_mystory_emosel_layout_w"));
        tap("nest_main_mystorywriter_bt_send");
        assertEquals(s("ui_mystory_write_send_ok_msg"), dialog());
        press(AlertDialog.BUTTON_POSITIVE);
        // The new story goes to the top of the list and also into the home story slot.
        assertEquals("a new day", stories().get(0));
        assertEquals(2, JData.GetUserInfo("tester").emotionID);
        tap("nest_main_tab_bt_home");
        assertEquals("a new day", text(main, "nest_home_mystory_contents_tv_id1"));

        // Tab 0 with "friendinfo", "other" shows other's profile. Its story list holds only
        // other's story, and tapping the avatar there does not open the emotion picker.
        open(0, "", "friendinfo", "other");
        click(inList("nest_main_friendinfo_lv", "nest_home_mystory_more_btn_big"));
        assertEquals(List.of("other's day"), stories());
        click(inList("nest_main_mystorylist_lv_mystory", "nest_mystorythumbnail_iv_avatar"));
        assertFalse(shown(main, "nest_main_mystory_emosel_layout"));

        // "story 10" (index 11) is deleted while the page that lists it is on its way.
        open(3);
        // Pausing the network loop keeps the page request queued. This lets the delete happen on
        // the server before the page is answered.
        JRequestProcedure.OnNetworkLoop(false);
        tap("nest_home_mystory_more_btn");
        JRequestProcedure.TodayDel("tester", 11);
        JRequestProcedure.OnNetworkLoop(true);
        settle();
        // The page comes back one row short, 14 instead of 15. After the more button the total is
        // 16, one fewer than the 17 stored before the delete, and the oldest story is still last.
        assertEquals(14, stories().size());
        click(inList("nest_main_mystorylist_lv_mystory", "nest_mystorythumbnail_more_btn_big"));
        assertEquals(16, stories().size());
        assertEquals("my first story", stories().get(15));
    }

    @Test
    public void profilePageChangesTheGreetingAndListsTopFriends() {
        JRequestProcedure.AddFriend("other");
        settle();
        open(3);
        tap("nest_userprofile_ib");
        EditText greeting = (EditText) view(main, "nest_main_userinfo_et_greeting");
        assertEquals("hi all", greeting.getText().toString());
        boolean listed = false;
        // Scans every shown text view on the profile, because the friend name's view id is not
        // used here.
        for (TextView t : all(view(main, "nest_main_userinfo_lv"), TextView.class)) listed |= "other".equals(t.getText().toString());
        assertTrue(listed);
        greeting.setText("busy today");
        // IME_ACTION_DONE commits the greeting. It must reach the stored account and then the home
        // header.
        greeting.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("busy today", Accounts.get("tester").greeting);
        tap("nest_main_tab_bt_home");
        assertEquals("busy today", text(main, "nest_userprofile_tv_greeting"));
    }

    @Test
    public void settingsPageUploadsAPhotoChangesThePasswordAndTheLocationSearch() throws Exception {
        open(3, "", "myinfo", "edit");
        // The footer is the version string resource filled with a space followed by the version
        // constant.
        assertEquals(s("ui_setting_nestversion", " " + JTypes.NEST_VERSION),
                text(main, "nest_optionfootter_version1"));

        // Tapping photo slot 2 selects it. The options menu is then built and prepared by hand,
        // because Robolectric does not open it. Item 2 is the camera and item 1 is the gallery
        // pick.
        click(view(main, "nest_photoslayout_oib_photo2"));
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(main.onPrepareOptionsMenu(menu));
        assertEquals("tester@mail.example", text(main, "nest_main_userpage_tv_emaildata"));
        assertEquals(s("ui_select_photo_usecamera"), menu.findItem(2).getTitle());
        main.onOptionsItemSelected(menu.findItem(2));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(main).getAction());
        main.onOptionsItemSelected(menu.findItem(1));
        Intent pick = next(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The content resolver shadow serves a 20 by 20 PNG for the picked URI and takes writes to
        // media item 1, so the pick result can be read and passed on to crop.
        Uri photo = Uri.parse("content://media/external/images/media/42");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new ByteArrayOutputStream());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = next(main);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        String before = JData.GetCurrentUserInfo().avatarPicture;
        // A crop result with no "data" bitmap leaves the avatar as it was. One carrying a 90 by 90
        // bitmap makes the avatar the account's picture at index 2, matching slot photo2.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("aspectX", 1));
        settle();
        assertEquals(before, JData.GetCurrentUserInfo().avatarPicture);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
        settle();
        assertEquals(Accounts.get("tester").pictures[2], JData.GetCurrentUserInfo().avatarPicture);

        tap("nest_main_userpage_ib_chgpwd");
        assertTrue(shown(main, "nest_main_userpage_pil"));
        // With a wrong old password and a two-letter new one, the length error appears first. This
        // shows the length is checked before the old password.
        input(view(main, "nest_pwdinputlayout_ibl_old"), "wrong");
        input(view(main, "nest_pwdinputlayout_ibl_new"), "ab");
        tap("nest_pwdinputlayout_oib_ok");
        assertEquals(s("pwd_range", JData.GetMinPwdLength(), JData.GetMaxPwdLength()), dialog());
        input(view(main, "nest_pwdinputlayout_ibl_new"), "newpass1");
        input(view(main, "nest_pwdinputlayout_ibl_newconfirm"), "newpass2");
        // A confirmation that differs gives the incorrect message. A matching pair with a wrong
        // old password gives the server's reply, and the panel stays open with its fields still
        // editable.
        tap("nest_pwdinputlayout_oib_ok");
        assertEquals(s("pwd_incorrect", JData.GetMinPwdLength(), JData.GetMaxPwdLength()), dialog());
        input(view(main, "nest_pwdinputlayout_ibl_newconfirm"), "newpass1");
        tap("nest_pwdinputlayout_oib_ok");
        assertEquals("The old password is not right.", dialog());
        assertTrue(shown(main, "nest_main_userpage_pil"));
        assertTrue(((InputBarLayout) view(main, "nest_pwdinputlayout_ibl_new"))._editText.isEnabled());
        input(view(main, "nest_pwdinputlayout_ibl_old"), "secret1");
        // With the correct old password the panel closes and the stub account stores the new one.
        tap("nest_pwdinputlayout_oib_ok");
        assertFalse(shown(main, "nest_main_userpage_pil"));
        assertEquals("newpass1", Accounts.get("tester").pwd);

        ((CheckBox) view(main, "nest_option_search_cb")).performClick();
        settle();
        assertEquals(s("msg_searchfriendsaround_off"), dialog());
        assertFalse(Accounts.get("tester").locationActive);
        assertTrue(all(view(main, "nest_main_layout_homenav"), ProgressBar.class).isEmpty());
    }

    @Test
    public void editInfoChecksEachFieldThenSavesTheProfileWithAPhoneFromTheDialingList() {
        // An unverified email makes the editor show the notice and the resend button.
        Accounts.get("tester").emailVerified = false;
        open(3, "", "myinfo", "edit");
        tap("nest_main_userpage_ib_edit");
        assertEquals("tester@mail.example", input(view(main, "nest_main_home_editinfo_ibl_email")));
        assertEquals(s("msg_emailnotverified"), text(main, "nest_main_home_editinfo_emailisverified"));
        // Mails are indexed from this count, so earlier mails in the shared outbox do not shift
        // the checks.
        int mails = Accounts.outbox.size();
        tap("nest_main_home_editinfo_emailisverified_button");
        assertEquals("tester@mail.example", Accounts.outbox.get(mails).to);
        String save = s("ui_save_button");
        // Save reports one error at a time. The order is: empty first name, missing email
        // confirmation, an impossible date (30 February 1990), then missing gender.
        nav(save);
        assertEquals(s("fn_empty"), text(main, "nest_main_home_editinfo_tv_error"));
        input(view(main, "nest_main_home_editinfo_ibl_fn"), "Ann");
        input(view(main, "nest_main_home_editinfo_ibl_ln"), "Lee");
        input(view(main, "nest_main_home_editinfo_ibl_email"), "ann@mail.example");
        nav(save);
        assertEquals(s("email_incorrect"), text(main, "nest_main_home_editinfo_tv_error"));
        input(view(main, "nest_main_home_editinfo_ibl_emailconfirm"), "ann@mail.example");
        type(main, "nest_main_home_editinfo_et_bdyear", "1990");
        type(main, "nest_main_home_editinfo_et_bdmonth", "2");
        type(main, "nest_main_home_editinfo_et_bdday", "30");
        nav(save);
        assertEquals(s("birth_incorrect"), text(main, "nest_main_home_editinfo_tv_error"));
        type(main, "nest_main_home_editinfo_et_bdday", "28");
        nav(save);
        assertEquals(s("msg_havetoset_gender"), text(main, "nest_main_home_editinfo_tv_error"));
        tap("nest_main_home_editinfo_oib_girl");

        tap("nest_main_home_editinfo_ibl_phone");
        assertTrue(shown(main, "nest_main_userpage_pil2"));
        tap("nest_main_home_edit_phone_country_select_btn");
        ListView codes = (ListView) view(main, "nest_main_internumber_lv");
        // Row 1 of the country list is read before it is clicked, so the code shown can be
        // compared with that row's detail text.
        TwoLineGroupViewAdapter.Data country = (TwoLineGroupViewAdapter.Data) codes.getAdapter().getItem(1);
        codes.performItemClick(null, 1, 0);
        settle();
        assertEquals(country._detailText, text(main, "nest_main_home_edit_phone_country_code"));
        // "012" is outside the allowed phone length and gives the range dialog. "01012345678"
        // passes and closes the phone panel.
        type(main, "nest_main_home_edit_phone_number_edit", "012");
        tap("nest_main_home_edit_phone_ok_btn");
        assertEquals(s("phone_range", JData.GetMinPhoneLength(), JData.GetMaxPhoneLength()), dialog());
        type(main, "nest_main_home_edit_phone_number_edit", "01012345678");
        tap("nest_main_home_edit_phone_ok_btn");
        assertFalse(shown(main, "nest_main_userpage_pil2"));

        nav(save);
        // Changing the email sends a verification mail to the new address. The profile is saved
        // with gender 1 for the girl button.
        assertEquals(s("veriemail_sent"), dialog());
        assertEquals("ann@mail.example", Accounts.outbox.get(mails + 1).to);
        Accounts.Account me = Accounts.get("tester");
        assertEquals("Ann Lee 1990 2 28 1", String.join(" ", me.firstName, me.lastName, me.birthYear, me.birthMonth, me.birthDay, me.gender));
        // The phone is stored as the country code, a space, then the number without its leading 0:
        // "01012345678" becomes "1012345678".
        assertEquals(country._detailText + " 1012345678", me.phone);
        // Opening the mail verifies the address. The whole window is then searched for the
        // "already verified" text.
        Accounts.outbox.get(mails + 1).open();
        settle();
        assertTrue(all(main.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals(s("msg_emailalreadyverified"))));
    }
}
