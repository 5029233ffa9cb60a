/*
 * Covers the message list, the message writer, and a board post with its comment page. Rows are
 * reached through touch, which finds a list row by its visible text and feeds it synthetic touch
 * events through its own onTouchEvent, so swipes and taps go the same way a finger does; press
 * then clicks a button inside the returned row. Messages are written under one account with
 * JRequestProcedure and read as another after switching with as.
 */
package com.valdalin.nest.ui.main;

import static com.valdalin.nest.Sample.click;
import static com.valdalin.nest.Sample.dialog;
import static com.valdalin.nest.Sample.s;
import static com.valdalin.nest.Sample.settle;
import static com.valdalin.nest.ui.main.Dialog.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** N18: my messages, writing a message, board posts and their comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MessagesTest {
    /**
     * Id of the message list used by touch and by the row checks.
     */
    private static final String LIST = "nest_main_boardnmsg_lv_message";

    /** A row of the message list, found by its text, and touched as a finger does. */
    private static View touch(String start, int... xs) {
        ListView lv = (ListView) shown(LIST);
        // Each row view is built fresh with getView(i, null, lv), and rows that are not
        // BoardThumbnailLayout are skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (!(v instanceof BoardThumbnailLayout)) continue;
            // A row matches if its visible title starts with the text or its visible "more" text
            // equals it, which lets the same helper reach the paging row.
            if (!text(v, "nest_boardthumbnail_tv_title").startsWith(start) && !text(v, "nest_boardthumbnail_tv_more").equals(start)) continue;
            // xs gives the x of each event, all at y 10: the first is DOWN, the last UP and any
            // between MOVE. For {10, 100, 100} that is DOWN at 10, MOVE at 100, UP at 100, a drag
            // of 90; {5, 5} is DOWN then UP, a tap; {5} alone sends only DOWN, because k == 0 is
            // tested first.
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int k = 0; k < xs.length; k++)
                v.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), actions[k == 0 ? 0 : k == xs.length - 1 ? 2 : 1], xs[k], 10, 0));
            settle();
            return v;
        }
        // The failure message lists the current rows, showing what was there instead.
        throw new AssertionError(start + " not in " + rows(LIST));
    }

    private static String text(View row, String id) {
        View t = row.findViewById(id(id));
        // Views that are not VISIBLE, whether INVISIBLE or GONE, give "", so hidden labels never
        // match.
        return t.getVisibility() == View.VISIBLE ? ((android.widget.TextView) t).getText().toString() : "";
    }

    private static void press(View row, String oib) {
        click(row.findViewById(id(oib)));
    }

    @Test
    public void messagesPageDeleteReplyAndOpenTheSender() {
        start("alice", "bruno");
        as("bruno");
        JRequestProcedure.AddFriend("alice");
        // bruno sends 26 notes; the first page is expected to show 25 of them, newest first, plus
        // a "more" row, and after paging 26 rows with "note 1" last.
        for (int i = 1; i <= 26; i++) JRequestProcedure.MessageSend("bruno", "alice", "note " + i);
        as("alice");
        JRequestProcedure.AddFriend("bruno");
        open("alice", "test_message");

        List<String> rows = rows(LIST);
        assertEquals(26, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("From bruno") && rows.get(0).contains("note 26"));
        assertEquals(s("ui_more"), rows.get(25));
        touch(s("ui_more"), 5, 5);
        rows = rows(LIST);
        assertEquals(26, rows.size());
        assertTrue(rows.get(25).contains("note 1"));
        assertNull(shown("nest_main_tab_badge_home"));

        // The drag from 10 to 100 is what opens the row's delete button; after deleting, 25 rows
        // remain with "note 25" on top.
        View row = touch("From bruno", 10, 100, 100);
        press(row, "nest_main_boardthumbnail_bt_delete");
        assertEquals(25, rows(LIST).size());
        assertTrue(rows(LIST).get(0).contains("note 25"));

        // A single DOWN is enough here before pressing the row's message button, which opens the
        // writer addressed to bruno.
        press(touch("From bruno", 5), "nest_main_boardthumbnail_bt_msg");
        assertEquals(s("ui_commwriter_message_subtitle", "bruno"), Dialog.text("nest_main_commwriter_tv_info"));
        type("nest_main_commwriter_et_edit", "thanks");
        tap("nest_main_commwriter_bt_send");
        assertEquals(s("msg_msgsent"), dialog());
        ok();
        assertTrue(rows(LIST).get(0).startsWith("To bruno") && rows(LIST).get(0).contains("thanks"));
        press(touch("To bruno", 5), "nest_boardthumbnail_bt_avartar");
        assertEquals("bruno", Dialog.text("nest_friendinfolayout_tv_id"));
    }

    @Test
    public void writingChecksLengthAndBlockedOrGoneReceivers() {
        start("alice", "chloe", "dylan");
        as("chloe");
        JRequestProcedure.DenyAdd("alice");
        as("dylan");
        com.valdalin.nest.JNestManager.Unregister();
        as("alice");
        for (String to : new String[] {"chloe", "dylan"}) {
            // chloe has denied alice and dylan has unregistered; for each, 150 characters bring
            // the remaining count to "0" and sending gives the blocked or the quit message.
            open(3, "", "message", to);
            type("nest_main_commwriter_et_edit", "x".repeat(150));
            assertEquals("0", Dialog.text("nest_main_commwriter_tv_limit"));
            tap("nest_main_commwriter_bt_send");
            assertEquals(s(to.equals("chloe") ? "msg_cantsendtoblockuser" : "msg_cantsendtoquituser"), dialog());
        }
    }

    @Test
    public void boardPostInACategoryThenItsCommentsAndTheirBridge() throws Exception {
        start("alice", "bruno");
        open("alice", "test_main_butt_nest");
        push("home", new CommWriterLayoutController(main, stack("home"),
                CommWriterLayoutController.Type.Boards, id("nest_main_layout_homenav"), id("nest_main_home_tv_navtitle"), -1));
        type("nest_main_commwriter_et_edit", "first post");
        tap("nest_main_commwriter_bt_send");
        // Sending before a category is chosen only asks for one; item 0 of the category dialog is
        // expected to be "Tips".
        assertEquals(s("ui_board_msg_choose_category"), dialog());
        tap("nest_main_commwriter_bt_category");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals("Tips", Dialog.text("nest_main_commwriter_tv_category"));
        tap("nest_main_commwriter_bt_send");
        assertEquals(s("msg_msguploaded"), dialog());
        ok();

        CommentLayoutController comments = push("home", new CommentLayoutController(main, stack("home"), "11", "1"));
        WebView web = (WebView) shown("nest_main_comment_wv_webview");
        String page = JCustomFunction.JGetWebDetailBoardUrl("alice", "11", "1");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        type("nest_main_comment_et_input", "nice");
        // Loading about:blank first shows that sending the comment reloads the board page, since
        // its URL is expected as the last one loaded again.
        web.loadUrl("about:blank");
        tap("nest_main_comment_bt_input");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("", Dialog.text("nest_main_comment_et_input"));
        String other = JCustomFunction.JGetWebDetailBoardUrl("alice", "11", "2");
        // A board detail URL handed to the WebViewClient is loaded in the same view, while any
        // other URL leaves the view alone and starts an activity with that URL as its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://elsewhere.example/", shadowOf(main).getNextStartedActivity().getDataString());

        // The bridge registered as "NestBoard" must carry @JavascriptInterface on its methods,
        // since WebView on Android 4.2 and later exposes only annotated methods to pages;
        // setAccessible lets the test call it through reflection.
        Object bridge = shadowOf(web).getJavascriptInterface("NestBoard");
        Method avatar = bridge.getClass().getMethod("UserAvatar", String.class);
        assertNotNull(avatar.getAnnotation(JavascriptInterface.class));
        assertNotNull(bridge.getClass().getMethod("CommentView", String.class, String.class).getAnnotation(JavascriptInterface.class));
        avatar.setAccessible(true);
        avatar.invoke(bridge, "bruno");
        settle();
        assertEquals("bruno", Dialog.text("nest_friendinfolayout_tv_id"));
        // _requestID is expected to be 0 once the avatar call has settled.
        assertTrue(comments._requestID == 0);
    }
}
