package com.valdalin.nest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.NestEventReceiver;
import com.valdalin.nest.NestManager;
import com.valdalin.nest.NestSocial;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.RankingInfo;
import java.time.Clock;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.nest.Ranking;

/** The core's ranking rules and paging, through the SDK's request and data API. */
@RunWith(RobolectricTestRunner.class)
public class RankingPagingTest {
    private final HashMap<Integer, String> answers = new HashMap<>();
    private final NestSocial social = NestManager.SharedInstance().GetSocial();

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
        Ranking.clock = Clock.systemDefaultZone();
    }

    private static void join(String id) {
        JRequestProcedure.Join(id, "pass1", "", "", "", "", "", "", id + "@mail.example", "", null, 0, "");
    }

    /** Logs in, then hears every answer the app is given and opens the social part. */
    private void login(String id) {
        JRequestProcedure.Login(id, "pass1");
        JNestManager.RegistEventReceiver(new NestEventReceiver() {
            @Override public void OnEvent(int event, String extra1, long extra2) { answers.put(event, extra1); }
        });
        social.Initialize();
    }

    /** Pushes (user, value) pairs for a leaderboard and sends them. */
    private void send(String board, Object... userValues) {
        for (int i = 0; i < userValues.length; i += 2) social.PushSocialScore(board, (String) userValues[i], (Integer) userValues[i + 1]);
        social.RequestToSendSocialScores();
        JRequestProcedure.AnalyzeResult();
    }

    private static String list(RankingInfo[] r) {
        StringBuilder b = new StringBuilder();
        for (RankingInfo i : r) b.append(b.length() == 0 ? "" : ", ").append(i.ranking).append(' ').append(i.userID).append(' ').append(i.score);
        return b.toString();
    }

    private String answer(long request, EventType type) {
        JRequestProcedure.AnalyzeResult();
        return answers.get(type.ordinal());
    }

    @Test
    public void sentScoresAddUpIntoAllFriendNationalAndLastWeekRankings() {
        join("alice");
        join("brian");
        join("carol");
        Locale.setDefault(Locale.KOREA);
        join("diego");
        Locale.setDefault(Locale.US);
        login("alice");
        JRequestProcedure.AddFriend("brian");
        assertNull(JData.GetSocialScore("carol"));
        send("2", "brian", 100, "carol", 70, "diego", 90, "alice", 80);
        send("2", "carol", 50);
        Ranking.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-7));
        send("2", "brian", 30);
        Ranking.clock = Clock.systemDefaultZone();
        send("1", "alice", 5);

        answer(JRequestProcedure.GetSocialRankingTotal(1, 20), EventType.ET_OnReceivedSocialRankingTotal);
        assertEquals("1 brian 130, 2 carol 120, 3 diego 90, 4 alice 80", list(JData.GetRankings(Ranking.SOCIAL_BOARD)));
        assertEquals(120, JData.GetSocialScore("carol").socialScore);
        assertEquals(70, JData.GetSocialScore("carol").lastSocialScore);
        assertEquals(4, JData.GetUserRankingInfo("alice", Ranking.SOCIAL_BOARD).ranking);
        answer(JRequestProcedure.GetSocialRankingFriend("alice"), EventType.ET_OnReceivedSocialRankingFriend);
        assertEquals("1 brian 130, 2 alice 80", list(JData.GetFriendsRanking("alice", Ranking.SOCIAL_BOARD)));
        answer(JRequestProcedure.GetCountryRankings(Ranking.SOCIAL_BOARD, 1, 20), EventType.ET_OnReceivedCountryRankings);
        assertEquals("1 brian 130, 2 carol 120, 3 alice 80", list(JData.GetCountryRankings()));
        answer(JRequestProcedure.GetLastweekRankings(Ranking.SOCIAL_BOARD), EventType.ET_OnReceivedLastWeekRankings);
        assertEquals("1 brian 30", list(JData.GetLastweekRankings()));
        answer(JRequestProcedure.GetRankings("1", 1, 20), EventType.ET_OnReceivedRankings);
        assertEquals("1 alice 5", list(JData.GetRankings("1")));
    }

    @Test
    public void pagesGoByStartPositionPageNumberOrCursor() {
        for (int n = 1; n <= 25; n++) join(String.format("user%02d", n));
        login("user01");
        for (int n = 1; n <= 25; n++) social.PushSocialScore("1", String.format("user%02d", n), n * 10);
        send("1");

        answer(JRequestProcedure.GetRankings("1", 1, 20), EventType.ET_OnReceivedRankings);
        assertEquals(20, JData.GetRankings("1").length);
        answer(JRequestProcedure.GetRankings("1", 21, 20), EventType.ET_OnReceivedRankings);
        assertEquals("21 user05 50, 22 user04 40, 23 user03 30, 24 user02 20, 25 user01 10", list(JData.GetRankings("1")));
        assertEquals("user22 user23 user24 user25",
                answer(JRequestProcedure.SearchUser("USER", 3, 10), EventType.ET_OnSearchUser));

        for (int n = 1; n <= 3; n++) JRequestProcedure.TodayWrite("user01", n, "story " + n);
        assertEquals("3 2 true", answer(JRequestProcedure.TodayRead("user01", 0, 2), EventType.ET_OnTodayRead));
        assertEquals("1 false", answer(JRequestProcedure.TodayRead("user01", 2, 2), EventType.ET_OnTodayRead));
    }
}
