/*
 * Checks the game screens reached from the ranking tab, the games web pages, and leaving Nest.
 * Controllers are built directly and pushed onto the "ranking" or "home" stack with that tab's nav
 * and title ids, and each test then reads back rows, texts and the URL last loaded into a WebView.
 * The last test flips alice's emailVerified flag in the accounts stub between two taps, so the
 * first tap meets the verification message and the second completes the secession.
 */
package com.valdalin.nest.ui.main;

import static com.valdalin.nest.Sample.dialog;
import static com.valdalin.nest.Sample.s;
import static com.valdalin.nest.Sample.settle;
import static com.valdalin.nest.ui.main.Dialog.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.nest.Accounts;
import stubs.nest.Ranking;

/** N20: games, their pages, news and web pages; N21: leaving Nest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class GamesTest {
    /**
     * The six friends alice adds in the first test; the game page lists them after its info and
     * news rows, with user06 expected at index 7.
     */
    private static final String[] FRIENDS = {"user01", "user02", "user03", "user04", "user05", "user06"};

    /**
     * Reads the URL last loaded into the WebView with the given id from Robolectric's shadow, so
     * pages are compared by address without being loaded.
     */
    private static String url(String webViewID) { return shadowOf((WebView) view(webViewID)).getLastLoadedUrl(); }

    @Test
    public void gamePageWithMoreInfoTopNewsAndFriendsPlayingThenAllNews() {
        start("alice", "user01", "user02", "user03", "user04", "user05", "user06");
        as("alice");
        for (String f : FRIENDS) JRequestProcedure.AddFriend(f);
        open("alice", "test_ranking");
        // The ranking tab's nav layout and title ids go to every controller built here; opening a
        // news item is expected to put its title into that title view.
        int nav = id("nest_main_layout_rankingnav"), title = id("nest_main_ranking_tv_navtitle");
        push("ranking", new GameInfoLayoutController(main, stack("ranking"), JData.GetGameInfo("RTS"), nav, title));

        List<String> rows = rows("nest_main_gameinfo_lv");
        assertTrue(rows.toString(), rows.get(0).equals("Rule The Sky | Galvano") && rows.contains("Weekend double EXP") && rows.get(7).startsWith("user06"));
        row("nest_main_gameinfo_lv", s("ui_gameinfo_moreinfo"));
        assertEquals(s("ui_moregameinfo_seller", "Galvano"), text("nest_main_moregameinfo_seller"));
        assertEquals(s("ui_moregameinfo_released", "2012-06-01"), text("nest_main_moregameinfo_released"));
        // The more-info page loads the game's description from the local server URL for game
        // "RTS".
        assertEquals("https://localhost:8080/games/RTS", url("nest_main_moregameinfo_wv_description"));
        back();
        row("nest_main_gameinfo_lv", "Weekend double EXP");
        assertEquals(JCustomFunction.GetNewsUrl("n3"), url("nest_main_news_wv"));
        assertEquals("Weekend double EXP", text("nest_main_ranking_tv_navtitle"));
        back();
        row("nest_main_gameinfo_lv", s("ui_more"));
        rows = rows("nest_main_friendlist_lv");
        // Seven rows are expected: a heading row followed by the six friends.
        assertTrue(rows.toString(), rows.size() == 7 && rows.get(0).startsWith("Friends with Rule the Sky"));
        row("nest_main_friendlist_lv", "user01");
        assertEquals("user01", text("nest_friendinfolayout_tv_id"));

        push("ranking", new GameNewsLayoutController(main, stack("ranking"), "RTS", nav, title));
        // The news list is expected as a heading followed by n3's title down to n1's, the order in
        // which the three titles appear.
        assertEquals(List.of("All News | All News", "Weekend double EXP", "New islands to build on", "Rule The Sky is out"), rows("nest_main_allnews_lv_news"));
        row("nest_main_allnews_lv_news", "Rule The Sky is out");
        assertEquals(JCustomFunction.GetNewsUrl("n1"), url("nest_main_news_wv"));

        // Another game's friends: user02 starts playing it while the list opens.
        GameFriendListLayoutController skyw = new GameFriendListLayoutController(main, stack("ranking"), "SKYW", nav, title);
        // The controller gets the ranking layout's parent copied from main's private field before
        // Create, so it can be built and create its request before it is pushed; user02's score is
        // submitted between Create and the push.
        skyw._parentLayout = ((MainLayoutController) field(main, "_rankingLayoutController"))._parentLayout;
        skyw.Create();
        Ranking.submit("3", "user02", 40);
        stack("ranking").PushLayoutController(skyw);
        settle();
        rows = rows("nest_main_friendlist_lv");
        // Two rows are expected, the second for user02, so the list includes the score submitted
        // while it was opening.
        assertTrue(rows.toString(), rows.size() == 2 && rows.get(1).startsWith("user02"));
    }

    @Test
    public void gamesWebPagesForEachButtonAndThePickedGame() {
        start("alice");
        open("alice", "test_ranking");
        // Built and created by hand like the friend list above, then settled; the first page shown
        // is the game-info URL for "RTS".
        GamesLayoutController games = new GamesLayoutController(main, stack("ranking"));
        games._parentLayout = ((MainLayoutController) field(main, "_rankingLayoutController"))._parentLayout;
        games.Create();
        settle();
        assertEquals(JCustomFunction.JGetWebGameinfoUrl("RTS"), url("nest_main_games_wv"));
        assertEquals("Rule The Sky", ((android.widget.TextView) view("nest_gamescategory_title")).getText().toString());
        view("nest_gamesfilter_bt_notice").performClick();
        assertEquals(JCustomFunction.JGetWebNoticeUrl("RTS"), url("nest_main_games_wv"));
        view("nest_gamescategory").performClick();
        // Picking item 1 of the category dialog switches the game to "SKYW" while keeping the
        // notice button's page, and the customer button that follows also uses "SKYW".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(JCustomFunction.JGetWebNoticeUrl("SKYW"), url("nest_main_games_wv"));
        view("nest_gamesfilter_bt_customer").performClick();
        assertEquals(JCustomFunction.JGetCustomerCenterUrlByCode("SKYW"), url("nest_main_games_wv"));
    }

    @Test
    public void leavingNestNeedsAVerifiedEmailThenTheAccountIsGone() {
        start("alice");
        open("alice", "test_main_butt_nest");
        push("home", new SecessionLayoutController(main, stack("home")));
        // Without a verified email the first tap only shows the verification message and the
        // account stays.
        tap("nest_main_secession_oib");
        assertEquals(s("msg_secession_email_verification"), dialog());
        Accounts.get("alice").emailVerified = true;
        tap("nest_main_secession_oib");
        // After the second tap the account is gone from the stub, no current user remains and the
        // activity is finishing.
        assertNull(Accounts.get("alice"));
        assertNull(JData.GetCurrentUserInfo());
        assertTrue(main.isFinishing());
    }
}
