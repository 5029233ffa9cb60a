/*
 * Checks the ranking tab and one game's leaderboard against scores pushed through the social API
 * into the Ranking stub. players seeds 22 accounts with scores on board "2", and exp pushes scores
 * on board "1" from name and score pairs. Ranking.clock can be moved back to place scores in an
 * earlier week, and the @After method resets it after every test, so a failing test cannot leave a
 * shifted clock behind.
 */
package com.valdalin.nest.ui.main;

import static com.valdalin.nest.Sample.s;
import static com.valdalin.nest.Sample.settle;
import static com.valdalin.nest.ui.main.Dialog.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdalin.nest.NestManager;
import com.valdalin.nest.NestSocial;
import com.valdalin.nest.core.JRequestProcedure;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.nest.Ranking;

/** N19: the ranking tab and a game's leaderboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class RankingTest {
    /**
     * Id of the ranking list on the ranking tab.
     */
    private static final String LIST = "nest_main_ranking_lv_users";

    @After
    public void clock() { Ranking.clock = Clock.systemDefaultZone(); }

    /** alice and user01..user21; userNN scored NN*10 on the distance board, alice 55; alice added user01 and user02. */
    private static void players() {
        List<String> users = new ArrayList<>(List.of("alice"));
        for (int i = 1; i <= 21; i++) users.add(String.format("user%02d", i));
        start(users.toArray(new String[0]));
        as("alice");
        JRequestProcedure.AddFriend("user01");
        JRequestProcedure.AddFriend("user02");
        NestSocial social = NestManager.SharedInstance().GetSocial();
        for (int i = 1; i <= 21; i++) social.PushSocialScore("2", users.get(i), i * 10);
        social.PushSocialScore("2", "alice", 55);
        social.RequestToSendSocialScores();
        settle();
    }

    /**
     * Arguments come in name and score pairs, so ("alice", "500", "user05", "700") queues two
     * scores; an odd count throws ArrayIndexOutOfBoundsException on userScores[i + 1].
     */
    private static void exp(String... userScores) {
        NestSocial social = NestManager.SharedInstance().GetSocial();
        for (int i = 0; i < userScores.length; i += 2) social.PushSocialScore("1", userScores[i], Integer.parseInt(userScores[i + 1]));
        social.RequestToSendSocialScores();
        settle();
    }

    @Test
    public void distanceAmongFriendsAndAllWithPagingThenExpWithMyRank() {
        players();
        exp("alice", "500", "user05", "700", "user03", "300");
        open("alice", "test_ranking");

        List<String> rows = rows(LIST);
        // Among friends only alice, user01 and user02 appear, and alice's 55 beats their 10 and
        // 20, so user01 is third.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("1. alice | US | 55 | " + s("ui_social_steps")));
        assertTrue(rows.get(2).startsWith("3. user01"));
        assertEquals("1. alice", text("nest_main_ranking_tv_id"));

        tap("nest_main_ranking_submenu_bt_all");
        rows = rows(LIST);
        // The first page of everyone is expected to hold 20 players plus a "more" row, 21 rows,
        // led by user21's 210.
        assertEquals(21, rows.size());
        assertTrue(rows.get(0).startsWith("1. user21 | US | 210"));
        row(LIST, s("ui_more"));
        rows = rows(LIST);
        assertEquals(22, rows.size());
        // After paging, all 22 players are listed; the 16 users from user06 to user21 score above
        // alice's 55, so she is 17th and user01 with 10 is last.
        assertTrue(rows.get(16).startsWith("17. alice") && rows.get(21).startsWith("22. user01"));
        assertEquals("17. alice", text("nest_main_ranking_tv_id"));

        tap("nest_rankingfilter_bt_exp");
        rows = rows(LIST);
        assertEquals(3, rows.size());
        // Only the three players given scores on board "1" are expected, ranked 700, 500, 300,
        // with alice second and her own score shown as 500.
        assertTrue(rows.get(0).startsWith("1. user05 | US | 700") && rows.get(1).startsWith("2. alice"));
        assertEquals("2. alice", text("nest_main_ranking_tv_id"));
        assertEquals("500", text("nest_ranklistcell_tv_score"));
        row(LIST, "1. user05");
        assertEquals("user05", text("nest_friendinfolayout_tv_id"));
    }

    @Test
    public void leaderboardFromAUsersPageAllPagedLastWeekNationalAndFriends() {
        players();
        // Moving the clock back 7 days puts user07's 900 in last week; the clock is then restored
        // before this week's scores of 1 to 21 and alice's 5 are sent.
        Ranking.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-7));
        exp("user07", "900");
        Ranking.clock = Clock.systemDefaultZone();
        List<String> scores = new ArrayList<>();
        for (int i = 1; i <= 21; i++) scores.addAll(List.of(String.format("user%02d", i), Integer.toString(i)));
        scores.addAll(List.of("alice", "5"));
        exp(scores.toArray(new String[0]));
        open("alice", "test_ranking");
        // alice's own row opens her page, from which her leaderboards are reached.
        row(LIST, "1. alice");

        row("nest_main_friendinfo_lv", s("ui_leaderboardstitle"));
        row("nest_main_listview_lv", "Rule The Sky");
        assertTrue(rows("nest_main_listview_lv").toString().contains("Distance"));
        row("nest_main_listview_lv", "EXP");

        List<String> rows = rows("nest_main_leaderboard_lv");
        assertEquals(21, rows.size());
        // user07's row is expected to show 907, last week's 900 plus this week's 7.
        assertTrue(rows.get(0), rows.get(0).startsWith("1. user07 | US | 907"));
        row("nest_main_leaderboard_lv", s("ui_more"));
        rows = rows("nest_main_leaderboard_lv");
        assertEquals(22, rows.size());
        // Sixteen users score above alice's 5, so she is 17th after paging, with user01 at 1 last.
        assertTrue(rows.get(16).startsWith("17. alice | US | 5") && rows.get(21).startsWith("22. user01 | US | 1"));
        assertEquals("17. alice", text("nest_main_leaderboard_tv_id"));

        tap("nest_main_leaderboard_bt2");
        // The second button shows last week, where only user07's 900 was scored; the fourth is
        // expected to list only alice and her two friends.
        assertEquals(1, rows("nest_main_leaderboard_lv").size());
        assertTrue(rows("nest_main_leaderboard_lv").get(0).startsWith("1. user07 | US | 900"));
        tap("nest_main_leaderboard_bt3");
        assertEquals(21, rows("nest_main_leaderboard_lv").size());
        tap("nest_main_leaderboard_bt4");
        assertEquals(List.of("1. alice | US | 5", "2. user02 | US | 2", "3. user01 | US | 1"), rows("nest_main_leaderboard_lv"));
        assertEquals("1. alice", text("nest_main_leaderboard_tv_id"));
    }
}
