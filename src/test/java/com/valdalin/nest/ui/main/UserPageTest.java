/*
 * Drives a user's page, reached from alice's friends list, through its rows and header buttons.
 * bruno is given ten friends, alice as a friend and a story before alice adds him back. A dynamic
 * Proxy implementing NestManager.Responsor records the first argument of each OnFriendActionButton
 * call, so the function button can be checked without another responder.
 */
package com.valdalin.nest.ui.main;

import static com.valdalin.nest.Sample.dialog;
import static com.valdalin.nest.Sample.s;
import static com.valdalin.nest.ui.main.Dialog.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valdalin.nest.NestManager;
import com.valdalin.nest.core.JRequestProcedure;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.nest.Social;

/** N16: a user's page and the full list of the user's friends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class UserPageTest {
    /**
     * bruno's ten other friends; with alice they make up his full friend list.
     */
    private static final String[] OTHERS = {"user01", "user02", "user03", "user04", "user05", "user06", "user07", "user08", "user09", "user10"};

    @Test
    public void pageShowsInfoTopFriendsAllFriendsStoryAndItsButtonsAct() {
        List<String> users = new ArrayList<>(List.of("alice", "bruno"));
        users.addAll(List.of(OTHERS));
        start(users.toArray(new String[0]));
        as("bruno");
        for (String u : OTHERS) JRequestProcedure.AddFriend(u);
        JRequestProcedure.AddFriend("alice");
        JRequestProcedure.TodayWrite("bruno", 2, "off to the clouds");
        as("alice");
        JRequestProcedure.AddFriend("bruno");
        List<String> actions = new ArrayList<>();
        // The handler returns null for every method, which suits void methods; a Responsor method
        // returning a primitive would throw NullPointerException on unboxing.
        NestManager.SharedInstance().SetResponsor((NestManager.Responsor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NestManager.Responsor.class}, (p, m, a) -> {
                    if (m.getName().equals("OnFriendActionButton")) actions.add((String) a[0]);
                    return null;
                }));
        open("alice", "test_friends");
        // bruno is alice's only friend, so he is row "1. bruno".
        row("nest_main_friends_lv_friends", "1. bruno");

        assertEquals("bruno", text("nest_friendinfolayout_tv_id"));
        List<String> rows = rows("nest_main_friendinfo_lv");
        assertTrue(rows.toString(), rows.contains(s("ui_allfriends")) && rows.contains(s("ui_leaderboardstitle")));
        tap("nest_home_mystory_more_btn_big");
        assertTrue(rows("nest_main_mystorylist_lv_mystory").toString().contains("off to the clouds"));
        back();
        row("nest_main_friendinfo_lv", s("ui_allfriends"));
        row("nest_main_friendlist_lv", s("ui_more"));
        List<String> all = new ArrayList<>();
        // The first word of each row is the user's name; sorted, they must equal alice followed by
        // user01 to user10, which is users with bruno removed.
        for (String r : rows("nest_main_friendlist_lv")) all.add(r.split(" ")[0]);
        all.sort(null);
        users.remove("bruno");
        assertEquals(users, all);
        row("nest_main_friendlist_lv", "user06");
        assertEquals("user06", text("nest_friendinfolayout_tv_id"));
        // Two backs step from user06's page and the full list back to bruno's page.
        back();
        back();

        tap("nest_friendinfoheader_ib_function");
        assertEquals(List.of("bruno"), actions);
        tap("nest_friendinfolayout_bt_write");
        assertEquals(s("ui_commwriter_message_subtitle", "bruno"), text("nest_main_commwriter_tv_info"));
        back();

        // Removing and then adding bruno flips the label each time; while he is not a friend the
        // write button is expected to be hidden.
        assertEquals(s("ui_friendinfo_removefriend"), text("nest_friendinfoheader_tv_friend"));
        tap("nest_friendinfoheader_ib_friend");
        assertEquals(s("msg_remove_confirm"), dialog());
        ok();
        assertEquals(s("ui_friendinfo_addfriend"), text("nest_friendinfoheader_tv_friend"));
        assertNull(shown("nest_friendinfolayout_bt_write"));
        tap("nest_friendinfoheader_ib_friend");
        ok();
        assertEquals(s("ui_friendinfo_removefriend"), text("nest_friendinfoheader_tv_friend"));

        // Denying needs a confirmation and then shows a success message; afterwards alice follows
        // no one and her friends list is empty.
        tap("nest_friendinfoheader_ib_deny");
        assertEquals(s("msg_deny_confirm"), dialog());
        ok();
        assertEquals(s("msg_deny_success", "bruno"), dialog());
        ok();
        assertTrue(Social.following("alice").isEmpty() && rows("nest_main_friends_lv_friends").isEmpty());

        // The user's own full list, ranked: all six friends.
        for (int i = 0; i < 6; i++) JRequestProcedure.AddFriend(OTHERS[i]);
        // After the deny, alice adds user01 to user06 and opens her own page, whose full list is
        // expected to have six rows.
        open(0, "", "friendinfo", "alice");
        row("nest_main_friendinfo_lv", s("ui_allfriends"));
        assertEquals(6, rows("nest_main_friendlist_lv").size());
    }
}
