/*
 * Drives the add-friends tab and the Nest user search through Dialog's helpers: start joins users,
 * open logs in and opens the main dialog, and rows, row and inRow read and tap list rows. An
 * in-test ContentProvider stands in for the address book. The Social and Accounts stubs record
 * follows, sent SMS, consents and mail, which the assertions read back. The contacts test also
 * leaves the screen while a latch holds the address-book reading, then checks that the background
 * task finished without an uncaught exception.
 */
package com.valdalin.nest.ui.main;

import static com.valdalin.nest.Sample.dialog;
import static com.valdalin.nest.Sample.s;
import static com.valdalin.nest.Sample.settle;
import static com.valdalin.nest.Sample.until;
import static com.valdalin.nest.ui.main.Dialog.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.service.ContactsService;
import com.valdalin.nest.ui.adapter.addfriends.AddFriendGroupViewAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import stubs.nest.Accounts;
import stubs.nest.Social;

/** N17: the add-friends tab: recommended users, ID search, contacts (with the policy web page), invitations; the Nest user search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class AddFriendsTabTest {
    /** The device's address book: contact ID, name, mobile number. */
    private static final String[][] CONTACTS = {{"1", "Bruno B", "010-5550-1234"}, {"2", "Zed", "010-5550-9999"}};

    /** Serves the address book for the contact queries the SDK makes (by column name, by contact ID). */
    public static class Contacts extends ContentProvider {
        /** When set, the address book answers only once it is counted down (a big address book). */
        static CountDownLatch slow;
        /**
         * The provider needs no setup, so creation always succeeds.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            try {
                // An interrupt ends the wait, and the query still answers normally.
                if (slow != null) slow.await();
            } catch (InterruptedException e) {
                // the reading was cancelled
            }
            String[] all = {"_id", "contact_id", "has_phone_number", Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE};
            MatrixCursor c = new MatrixCursor(columns == null ? all : columns);
            for (String[] p : CONTACTS) {
                // Because && binds tighter than ||, a contact is skipped when a selection arg
                // names another ID or when a numeric last URI segment names another ID.
                if (args != null && !args[0].equals(p[0]) || uri.getLastPathSegment().matches("\\d+") && !uri.getLastPathSegment().equals(p[0])) continue;
                List<Object> values = Arrays.asList(p[0], p[0], "1", p[1], p[2], Phone.TYPE_MOBILE);
                MatrixCursor.RowBuilder r = c.newRow();
                for (String col : c.getColumnNames()) r.add(values.get(Arrays.asList(all).indexOf(col)));
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String w, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String w, String[] a) { return 0; }
    }

    /**
     * Fourteen IDs: alice, bruno, and user01 to user12, zero-padded by %02d.
     */
    private static String[] users() {
        List<String> u = new ArrayList<>(List.of("alice", "bruno"));
        for (int i = 1; i <= 12; i++) u.add(String.format("user%02d", i));
        return u.toArray(new String[0]);
    }

    /**
     * Fires the done editor action after typing, as the keyboard would on submit.
     */
    private static void search(String id, String text) {
        EditText et = (EditText) shown(id);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    @Test
    public void recommendedUsersSearchWithPagingAddAndOpenAUser() {
        // user01 is followed while the dialog is still opening, and 12 recommended rows match the
        // 14 joined users less alice and user01.
        start(users());
        open("alice", "test_addfriends", () -> JRequestProcedure.AddFriend("user01"));
        List<String> rows = rows("nest_main_addfriends_find_area");
        assertEquals(12, rows.size());
        assertTrue(rows.stream().noneMatch(r -> r.startsWith("user01 ")));
        // The first space-separated word of the third row is that user's ID.
        String first = rows.get(2).split(" ")[0];
        inRow("nest_main_addfriends_find_area", first, "nest_twotext_onebtn_grouplist_addfriend_ib");
        assertEquals(s("msg_add_confirm"), dialog());
        ok();
        assertEquals(List.of(first, "user01"), Social.following("alice"));
        assertTrue(rows("nest_main_addfriends_find_area").stream().noneMatch(r -> r.startsWith(first + " ")));

        // These counts are the ones asserted: 13 rows including the "more" row at index 12, then
        // 14 rows after tapping it, with user12 last.
        search("nest_main_addfriends_search_et", "user");
        rows = rows("nest_main_addfriends_find_area");
        assertEquals(13, rows.size());
        assertEquals(s("ui_more"), rows.get(12));
        row("nest_main_addfriends_find_area", s("ui_more"));
        rows = rows("nest_main_addfriends_find_area");
        assertEquals(14, rows.size());
        assertTrue(rows.get(13).startsWith("user12"));
        row("nest_main_addfriends_find_area", "user12");
        assertEquals("user12", text("nest_friendinfolayout_tv_id"));

        // A row with a picture and no button text has no add button.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A cell built directly from adapter data with a picture and null texts must hide its add
        // button.
        View cell = new AddFriendGroupViewAdapter(main, 0, new ArrayList<>(List.of(new AddFriendGroupViewAdapter.Data(picture, "user12", null, null))))
                .getView(0, null, null);
        assertEquals(View.GONE, cell.findViewById(id("nest_twotext_onebtn_grouplist_addfriend_ib")).getVisibility());
    }

    @Test
    public void contactsAfterConsentAddNestUsersAndInviteOthersBySms() {
        // The consent flag is cleared, so the tab opens the agreement screen first, as the taps
        // below expect.
        ContactsService.getInstance().setCertedStatus(false);
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
        start(users());
        // bruno's profile number +82 1055501234 has the same digits as Bruno B's address-book
        // number 010-5550-1234 once the leading 0 and dashes are dropped; the list then shows him
        // as a Nest user to add.
        as("bruno");
        JRequestProcedure.ChangeProfile("bruno@mail.example", "+82 1055501234", "", "", "", true, "Bruno", "B");
        open("alice", "test_addfriends");

        row("nest_main_addfriends_find_area", s("ui_addfriends_find_contact_content", JData.GetCurrentGameInfo().name));
        tap("contacts_agree_content_bottom_detail_btn");
        assertEquals(JCustomFunction.JGetTermsUrl("/terms/privacypolicy.html"),
                shadowOf((WebView) shown("nest_main_web_wv")).getLastLoadedUrl());
        back();
        // Agreeing without ticking the checkbox only raises an alert; after the checkbox is
        // ticked, agreeing opens the contacts list.
        tap("contacts_agree_btn");
        assertEquals(s("ui_addfriends_agree_alert_text"), dialog());
        shown("contacts_agree_checkbox").performClick();
        tap("contacts_agree_btn");
        // The contacts are read in the background, so this polls until both rows are in the list.
        until(() -> shown("addfriends_contacts_lv") != null && ((ListView) shown("addfriends_contacts_lv")).getCount() == 2);
        assertEquals(List.of("bruno | Bruno B | " + s("ui_addfriends_contacts_add_text"), "Zed | " + s("ui_addfriends_contacts_invite_text")),
                rows("addfriends_contacts_lv"));
        inRow("addfriends_contacts_lv", "bruno", "contacts_view_btn");
        assertEquals(List.of("bruno"), Social.following("alice"));
        inRow("addfriends_contacts_lv", "Zed", "contacts_view_btn");
        assertEquals(s("ui_addfriends_contacts_invite_question"), dialog());
        ok();
        assertEquals(s("ui_addfriends_contacts_alert_succes"), dialog());
        // The SMS goes to the number with its dashes removed.
        assertEquals("01055509999", Social.sms.get(0).to);
        assertTrue(Social.consented("alice", "RTS"));

        back();
        back();
        // From here on every provider query blocks until the latch is counted down.
        Contacts.slow = new CountDownLatch(1);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AsyncTask<?, ?, ?> reading;
        try {
            row("nest_main_addfriends_find_area", s("ui_addfriends_find_contact_content", JData.GetCurrentGameInfo().name));
            // Consent is now recorded, so the list opens directly, with no agreement screen.
            assertNull(shown("contacts_agree_btn"));
            assertNotNull(shown("addfriends_contacts_lv"));
            // The reading task is taken by reflection from the controller on top of the
            // add-friends stack so that its end can be awaited.
            reading = (AsyncTask<?, ?, ?>) field(((Stack<?>) field(stack("addFriends"), "_layoutControllerStack")).peek(), "task");
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
            back(); // left while the address book is still being read
        } finally {
            // Counting down in finally releases the blocked reading even when an assertion above
            // fails.
            Contacts.slow.countDown();
        }
        // The handler is restored only after the task has finished, so an exception thrown when it
        // ends on a screen that has already closed is caught in crashes.
        until(() -> reading.getStatus() == AsyncTask.Status.FINISHED);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void invitationsByEmailAndBySmsToAPickedContact() {
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
        start("alice");
        open("alice", "test_addfriends");
        type("invitation_sender_edit", "Alice");
        type("invitation_receiver_edit", "Zed");
        tap("invitation_email_button");
        type("invitation_email_edit", "zed@mail.example");
        tap("invitation_send_button");
        assertEquals(s("invitation_msg_complete"), dialog());
        assertTrue(Accounts.outbox.stream().anyMatch(m -> m.to.equals("zed@mail.example") && m.body.contains("Zed")));

        // Tapping the phone field asks how to fill it in; OK starts an ACTION_PICK for a result,
        // and the returned contacts/2 URI makes the provider answer with Zed's number.
        tap("invitation_phone_edit");
        assertEquals(s("invitation_select_input_method"), dialog());
        ok();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/2")));
        settle();
        assertEquals("010-5550-9999", text("invitation_phone_edit"));
        tap("invitation_send_button");
        // The SMS intent targets mmsto: with the number as typed and carries alice's invite link
        // in sms_body.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("mmsto:010-5550-9999", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("http://localhost:8080/invite?from=alice"));
    }

    @Test
    public void nestUserSearchFromHomeOpensAUser() {
        start(users());
        open("alice", "test_main_butt_nest");
        tap("nest_friendslayout_ib_avatar1");
        // Exactly user10, user11 and user12 contain "user1", which gives the three rows asserted.
        search("nest_main_friends_nestfriend_et_search", "user1");
        List<String> rows = rows("nest_main_friends_nestfriend_lv_result");
        assertEquals(3, rows.size());
        row("nest_main_friends_nestfriend_lv_result", "user11");
        assertEquals("user11", text("nest_friendinfolayout_tv_id"));
    }
}
