/*
 * Drives alice's friends tab through one scripted session: several accounts are started,
 * friendships, a denial and scores are set up through the request and social APIs, and then the
 * list is checked under each submenu, filter and search. Each check depends on state left by the
 * earlier steps, such as bruno's raised score, dylan following alice without being added back, and
 * erika sitting in the block list, so steps cannot be reordered or dropped on their own.
 */
package com.valdalin.nest.ui.main;

import static com.valdalin.nest.Sample.dialog;
import static com.valdalin.nest.Sample.s;
import static com.valdalin.nest.Sample.settle;
import static com.valdalin.nest.ui.main.Dialog.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdalin.nest.NestManager;
import com.valdalin.nest.NestSocial;
import com.valdalin.nest.core.JRequestProcedure;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** N15: the friends tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class FriendsTabTest {
    /**
     * Queues one score on board "2" for the user and asks for the queued scores to be sent, then
     * calls settle, which the list checks after each call rely on.
     */
    private static void score(String user, int value) {
        NestSocial social = NestManager.SharedInstance().GetSocial();
        social.PushSocialScore("2", user, value);
        social.RequestToSendSocialScores();
        settle();
    }

    @Test
    public void friendsByScoreAndRecentSearchFollowersWithBadgeAndAddBackBlockedAndUnblock() {
        // dylan adds alice before alice adds anyone, which makes dylan a follower alice has not
        // added back; that is what the follower badge and filter are checked against later.
        start("alice", "bruno", "chloe", "dylan", "erika");
        as("dylan");
        JRequestProcedure.AddFriend("alice");
        as("alice");
        JRequestProcedure.AddFriend("chloe");
        JRequestProcedure.AddFriend("bruno");
        JRequestProcedure.DenyAdd("erika");
        // With 30 for bruno and 50 for chloe, chloe is expected first and bruno second.
        score("bruno", 30);
        score("chloe", 50);
        open("alice", "test_friends");

        List<String> rows = rows("nest_main_friends_lv_friends");
        assertTrue(rows.get(0), rows.get(0).startsWith("1. chloe"));
        assertTrue(rows.get(1), rows.get(1).startsWith("2. bruno") && rows.get(1).endsWith("21 | " + s("ui_social_steps") + " | " + s("ui_social_away")));
        // bruno's new score is sent before the submenu is tapped, and after the tap bruno is
        // expected in first place.
        score("bruno", 40);
        tap("nest_main_friends_submenu_bt_social");
        rows = rows("nest_main_friends_lv_friends");
        assertTrue(rows.get(0), rows.get(0).startsWith("1. bruno") && rows.get(0).endsWith(" | 1 | " + s("ui_social_steps") + " | " + s("ui_social_away")));
        tap("nest_main_friends_submenu_bt_recently");
        assertTrue(rows("nest_main_friends_lv_friends").get(0).startsWith("bruno"));
        shown("nest_friendfilter_bt_block").performClick();
        // The friend filter is tapped while the block list request is still pending, and the list
        // must still show friends afterwards, so a late block answer must not replace it.
        tap("nest_friendfilter_bt_friend"); // before the block list arrives
        assertTrue(rows("nest_main_friends_lv_friends").get(0).startsWith("bruno"));
        // Typing "CH" is expected to leave exactly one row, so matching does not depend on letter
        // case; clearing the text restores the full list for the badge checks.
        type("nest_main_friends_et_social", "CH");
        assertEquals(1, rows("nest_main_friends_lv_friends").size());
        type("nest_main_friends_et_social", "");

        // The badge counts dylan, the single follower; after the follower filter is opened the
        // badge is expected to be gone.
        assertEquals("1", text("nest_badge_number"));
        tap("nest_friendfilter_bt_follower");
        assertFalse(shown("nest_friendfilter_badge") != null);
        rows = rows("nest_main_friends_lv_friends");
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).startsWith("dylan"));
        // Adding dylan back from his row asks for confirmation, and after OK the follower list is
        // expected to be empty.
        inRow("nest_main_friends_lv_friends", "dylan", "nest_twotext_onebtn_grouplist_addfriend_ib");
        assertEquals(s("msg_add_confirm"), dialog());
        ok();
        assertTrue(rows("nest_main_friends_lv_friends").isEmpty());

        tap("nest_friendfilter_bt_block");
        // The replaceAll cuts everything from the first " |" up to the closing bracket, so a list
        // printed as "[erika | x]" compares as "[erika]" and only the name is checked.
        assertEquals("[erika]", rows("nest_main_friends_lv_friends").toString().replaceAll(" \\|.*]", "]"));
        row("nest_main_friends_lv_friends", "erika");
        assertEquals(s("msg_block_remove_confirm"), dialog());
        ok();
        assertTrue(rows("nest_main_friends_lv_friends").isEmpty());
        // Answers for other screens keep the block list.
        JRequestProcedure.GetGameFriendListN("alice", "RTS", 0, 0);
        settle();
        assertTrue(rows("nest_main_friends_lv_friends").isEmpty());
        // After the unblock, neither an answer for another screen nor adding erika may bring her
        // back into the block list.
        JRequestProcedure.AddFriend("erika");
        settle();
        assertTrue(rows("nest_main_friends_lv_friends").isEmpty());
    }
}
