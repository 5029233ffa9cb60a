/*
 * Stand-in for the Nest server's score service (part of libNest's stand-in): the scores sent for each
 * leaderboard add up to the user's score there (the social score is leaderboard 2, also kept on the
 * account), and the rankings are made of them: all, a user and the users they added, national, last week,
 * a user's own rank. Highest score first; on equal scores the one reached later first, as the screens sort.
 */
package stubs.nest;

import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.RankingInfo;
import com.valdalin.nest.data.SocialScore;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import stubs.nest.Accounts.Account;

public final class Ranking {
    /** The leaderboard the social (distance) score is ranked on. */
    public static final String SOCIAL_BOARD = "2";
    /** The server's clock (a run may set another, e.g. to send last week's scores). */
    public static Clock clock = Clock.systemDefaultZone();

    /** One score sent: the leaderboard, the user, the value, when. */
    static final class Entry {
        final String board, user;
        final long value, time;
        Entry(String board, String user, long value, long time) {
            this.board = board; this.user = user; this.value = value; this.time = time;
        }
    }

    private static final ArrayList<Entry> sent = new ArrayList<>();
    /** The rankings last answered (JData reads them after the event). */
    private static final HashMap<String, RankingInfo[]> fetched = new HashMap<>();
    private static RankingInfo[] fetchedCountry, fetchedLastWeek;

    private Ranking() { }

    static void reset() {
        clock = Clock.systemDefaultZone();
        sent.clear();
        fetched.clear();
        fetchedCountry = fetchedLastWeek = null;
    }

    static long now() { return clock.millis(); }

    static boolean isBoard(String board) { return board != null && Catalogue.gameOfBoard(board) != null; }

    /**
     * Adds a sent score to the user's score on a leaderboard of the catalogue (any other key: the social
     * board); false when there is no such user.
     */
    public static boolean submit(String board, String userID, long value) {
        Account a = Accounts.get(userID);
        if (a == null) return false;
        if (!isBoard(board)) board = SOCIAL_BOARD;
        long time = now();
        if (board.equals(SOCIAL_BOARD)) {
            a.lastSocialScore = a.socialScore;
            a.socialScore += value;
            a.socialTime = time;
        }
        sent.add(new Entry(board, a.id, value, time));
        return true;
    }

    /** Each user's score on a board: the sum of the scores sent in [from, to), at the time of the last one. */
    static LinkedHashMap<String, Entry> totals(String board, long from, long to) {
        LinkedHashMap<String, Entry> sum = new LinkedHashMap<>();
        for (Entry e : sent) {
            if (!e.board.equals(board) || e.time < from || e.time >= to || Accounts.get(e.user) == null) continue;
            Entry before = sum.get(e.user);
            sum.put(e.user, new Entry(board, e.user, (before == null ? 0 : before.value) + e.value, e.time));
        }
        return sum;
    }

    /** The user's score on a board, or null when nothing was sent for them there. */
    static Entry scoreOf(String board, String userID) {
        Account a = Accounts.get(userID);
        return a == null ? null : totals(board, Long.MIN_VALUE, Long.MAX_VALUE).get(a.id);
    }

    static SocialScore socialScore(String userID) {
        Account a = Accounts.get(userID);
        if (a == null || scoreOf(SOCIAL_BOARD, userID) == null) return null;
        SocialScore s = new SocialScore();
        s.socialScore = a.socialScore;
        s.socialTime = a.socialTime;
        s.lastSocialScore = a.lastSocialScore;
        return s;
    }

    /** The users' scores on the board from the entries sent in [from, to), ranked. */
    static List<RankingInfo> ranked(String board, long from, long to) {
        ArrayList<Entry> list = new ArrayList<>(totals(board, from, to).values());
        list.sort((x, y) -> x.value != y.value ? Long.compare(y.value, x.value)
                : x.time != y.time ? Long.compare(y.time, x.time) : x.user.compareTo(y.user));
        ArrayList<RankingInfo> out = new ArrayList<>();
        for (Entry e : list) {
            Account a = Accounts.get(e.user);
            RankingInfo r = new RankingInfo();
            r.userID = a.id;
            r.avatar = a.avatar;
            r.ranking = out.size() + 1;
            r.score = e.value;
            r.latitude = a.latitude;
            r.longitude = a.longitude;
            r.country = a.locale;
            out.add(r);
        }
        return out;
    }

    static List<RankingInfo> ranked(String board) { return ranked(board, Long.MIN_VALUE, Long.MAX_VALUE); }

    /** Renumbers a selection of a ranking 1, 2, 3, ... */
    static RankingInfo[] renumber(List<RankingInfo> list) {
        for (int i = 0; i < list.size(); i++) list.get(i).ranking = i + 1;
        return list.toArray(new RankingInfo[0]);
    }

    static RankingInfo userRanking(String userID, String board) {
        for (RankingInfo r : ranked(board)) if (r.userID.equalsIgnoreCase(userID)) return r;
        return null;
    }

    static RankingInfo[] rankings(String board) { return fetched.get(board); }

    static RankingInfo[] friendsRanking(String userID, String board) { return fetched.get(userID + "\n" + board); }

    static RankingInfo[] countryRankings() { return fetchedCountry; }

    static RankingInfo[] lastWeekRankings() { return fetchedLastWeek; }

    // ---- requests ----

    static long getScore(String userID, String board) {
        return NestCore.answer(EventType.ET_OnReceivedScore, userID, board == null ? "" : board);
    }

    static long getSocialScore(String userID) { return NestCore.answer(EventType.ET_OnReceivedSocialScore, userID); }

    /** GetRankings as called: (board, 1-based start position, page size). */
    static long getRankings(String board, int start, int size, EventType type) {
        return answer(board, board, Social.page(ranked(board), start, size).toArray(new RankingInfo[0]), type);
    }

    /** The user and the users they added, ranked among themselves. */
    static long getFriendScore(String userID, String board, EventType type) {
        List<String> group = Social.following(userID);
        group.add(userID);
        ArrayList<RankingInfo> list = new ArrayList<>();
        for (RankingInfo r : ranked(board)) if (group.contains(r.userID)) list.add(r);
        return answer(userID + "\n" + board, board, renumber(list), type);
    }

    /** The users of the current user's country, ranked among themselves, from the 1-based start position. */
    static long getCountryRankings(String board, int start, int size) {
        long rid = NestCore.request();
        if (!Social.loggedIn(rid)) return rid;
        String country = country(Accounts.current().locale);
        ArrayList<RankingInfo> list = new ArrayList<>();
        for (RankingInfo r : ranked(board)) if (country(r.country).equals(country)) list.add(r);
        final RankingInfo[] page = Social.page(List.of(renumber(list)), start, size).toArray(new RankingInfo[0]);
        NestCore.post(() -> fetchedCountry = page, EventType.ET_OnReceivedCountryRankings, rid, board);
        return rid;
    }

    static String country(String locale) { return locale.substring(locale.indexOf('_') + 1); }

    /** Last week's ranking: the scores sent from last Monday to this Monday. */
    static long getLastweekRankings(String board) {
        LocalDate monday = LocalDate.now(clock).with(DayOfWeek.MONDAY);
        long to = monday.atStartOfDay(clock.getZone()).toInstant().toEpochMilli();
        long from = monday.minusWeeks(1).atStartOfDay(clock.getZone()).toInstant().toEpochMilli();
        final RankingInfo[] list = ranked(board, from, to).toArray(new RankingInfo[0]);
        long rid = NestCore.request();
        NestCore.post(() -> fetchedLastWeek = list, EventType.ET_OnReceivedLastWeekRankings, rid, board);
        return rid;
    }

    private static long answer(String key, String board, RankingInfo[] list, EventType type) {
        long rid = NestCore.request();
        NestCore.post(() -> fetched.put(key, list), type, rid, board == null ? "" : board);
        return rid;
    }

    static void removeUser(String userID) { sent.removeIf(e -> e.user.equals(userID)); }
}
