/*
 * Stand-in for the Nest server's game centre (part of libNest's stand-in): the games catalogue, each game's
 * leaderboards and news, and the board categories, read from the data file stubs/nest-catalogue.properties
 * (another file through -Dnest.catalogue=path). Answers the catalogue requests and the JData reads over it.
 */
package stubs.nest;

import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.ArticleCategoryInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.LeaderBoardInfo;
import com.valdalin.nest.data.NewsInfo;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

final class Catalogue {
    private static Properties data;
    /** The news IDs last sent for each game (JData.GetGameNews reads them after the event). */
    static final HashMap<String, String[]> fetchedNews = new HashMap<>();

    private Catalogue() { }

    static synchronized String get(String key) {
        if (data == null) {
            data = new Properties();
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("nest.catalogue", "stubs/nest-catalogue.properties")), StandardCharsets.UTF_8)) {
                data.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Nest catalogue not readable", e);
            }
        }
        return data.getProperty(key, "");
    }

    static String[] list(String key) {
        String v = get(key).trim();
        return v.isEmpty() ? new String[0] : v.split("\\s+");
    }

    static String[] games() { return list("games"); }

    static String currentCode() { return games()[0]; }

    static boolean isGame(String code) { return Arrays.asList(games()).contains(code); }

    static GameInfo game(String code) {
        if (!isGame(code)) return null;
        GameInfo g = new GameInfo();
        String k = "game." + code + ".";
        g.code = code;
        g.name = get(k + "name");
        g.company = get(k + "company");
        g.summary = get(k + "summary");
        g.release = get(k + "release");
        g.info = get(k + "info");
        g.image = get(k + "image");
        g.screen = get(k + "screen");
        g.postIcon = get(k + "postIcon");
        g.price = get(k + "price").isEmpty() ? 0 : Float.parseFloat(get(k + "price"));
        return g;
    }

    static LeaderBoardInfo[] boards(String code) {
        String[] codes = list("game." + code + ".boards");
        LeaderBoardInfo[] out = new LeaderBoardInfo[codes.length];
        for (int i = 0; i < codes.length; i++) {
            out[i] = new LeaderBoardInfo();
            out[i].code = codes[i];
            out[i].name = get("board." + codes[i] + ".name");
            out[i].icon = get("board." + codes[i] + ".icon");
        }
        return out;
    }

    /** The game a leaderboard belongs to, or null. */
    static String gameOfBoard(String board) {
        for (String g : games()) if (Arrays.asList(list("game." + g + ".boards")).contains(board)) return g;
        return null;
    }

    static NewsInfo news(String newsID) {
        if (get("news." + newsID + ".title").isEmpty()) return null;
        NewsInfo n = new NewsInfo();
        n.newsID = newsID;
        n.title = get("news." + newsID + ".title");
        return n;
    }

    static boolean fillCategory(int index, ArticleCategoryInfo out) {
        String[] cats = list("categories");
        if (index < 0 || index >= cats.length) return false;
        out.index = cats[index];
        out.title = get("category." + cats[index]);
        return true;
    }

    static boolean isCategory(String index) { return Arrays.asList(list("categories")).contains(index); }

    static int rankingCategory(int slot) { return Integer.parseInt(list("ranking.categories")[slot]); }

    static long gameList() { return NestCore.answer(EventType.ET_OnReceiveGameList, games()); }

    static long gameInfoView(String code) {
        long id = NestCore.request();
        if (!isGame(code)) Accounts.fail(id, "There is no such game.");
        else NestCore.post(EventType.ET_OnReceiveGameInfoView, id, code);
        return id;
    }

    static long leaderBoardList(String code) {
        return NestCore.answer(EventType.ET_OnReceivedGameLeaderBoards, code);
    }

    /**
     * News of a game from the 1-based start index, pageSize of them; a pageSize of 0 asks for all of them
     * (answered as ET_OnReceivedAllNews, a page as ET_OnReceivedGameNews).
     */
    static long gameNews(String code, int start, int pageSize) {
        List<String> all = Arrays.asList(list("game." + code + ".news"));
        List<String> page = Social.page(all, Math.max(start, 1), pageSize);
        final String[] ids = page.toArray(new String[0]);
        long id = NestCore.request();
        NestCore.post(() -> fetchedNews.put(code, ids),
                pageSize <= 0 ? EventType.ET_OnReceivedAllNews : EventType.ET_OnReceivedGameNews, id, ids);
        return id;
    }

    static String[] fetchedNews(String code) {
        String[] ids = fetchedNews.get(code);
        return ids == null ? new String[0] : ids;
    }

    static void reset() { fetchedNews.clear(); }
}
