/*
 * Stand-in for the Nest server's message box, boards and my-story service (part of libNest's stand-in):
 * messages between users (read with paging, new/read, delete for one side), board posts in the catalogue's
 * categories with their comments, and each user's stories (at most 140 characters, with one of 16
 * emotions). Every answer is computed from this state and the inputs.
 */
package stubs.nest;

import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.MessageInfo;
import com.valdalin.nest.data.MyStoryInfo;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

public final class Content {
    static final class Message {
        int index;
        String from, to, text;
        long time;
        boolean read, shownNew;
        final HashSet<String> deletedBy = new HashSet<>();
    }

    static final class Article {
        int id;
        String category, author, text;
        /** Comments in order: {author, text}. */
        final ArrayList<String[]> comments = new ArrayList<>();
    }

    static final class Story {
        int index, emotionID;
        String userID, words;
        long time;
    }

    private static final TreeMap<Integer, Message> messages = new TreeMap<>();
    private static final TreeMap<Integer, Article> articles = new TreeMap<>();
    private static final TreeMap<Integer, Story> stories = new TreeMap<>();
    private static int lastMessage, lastArticle, lastStory;

    private Content() { }

    static void reset() {
        messages.clear();
        articles.clear();
        stories.clear();
        lastMessage = lastArticle = lastStory = 0;
    }

    /** Text a user may post: not blank, at most 140 characters. */
    static boolean postable(String text) {
        return text != null && !text.trim().isEmpty() && text.length() <= JTypes.MAX_MESSAGE_LETTERCOUNT;
    }

    /** Items newest first, before the cursor index (all when the cursor is 0), count of them, then the more flag. */
    static String[] pageWithMore(List<Integer> newestFirst, int cursor, int count) {
        ArrayList<String> out = new ArrayList<>();
        int left = 0;
        for (int index : newestFirst) {
            if (cursor > 0 && index >= cursor) continue;
            if (out.size() < count) out.add(Integer.toString(index));
            else left++;
        }
        out.add(Boolean.toString(left > 0));
        return out.toArray(new String[0]);
    }

    // ---- messages ----

    static boolean sees(Message m, String user) {
        return (user.equals(m.from) || user.equals(m.to)) && !m.deletedBy.contains(user);
    }

    /** MessageSend as called: (sender, receiver, text). */
    static long messageSend(String from, String to, String text) {
        long rid = NestCore.request();
        if (!Social.loggedIn(rid)) return rid;
        Accounts.Account receiver = Accounts.get(to);
        if (!Accounts.currentID().equals(from)) Accounts.fail(rid, "Messages go out under your own ID.");
        else if (receiver == null) NestCore.post(EventType.ET_OnQuitUserID, rid, to);
        else if (Social.blocks(receiver.id, from)) NestCore.post(EventType.ET_OnBlockUserID, rid, receiver.id);
        else if (!postable(text)) Accounts.fail(rid, "A message holds 1 to 140 characters.");
        else {
            Message m = new Message();
            m.index = ++lastMessage;
            m.from = from;
            m.to = receiver.id;
            m.text = text;
            m.time = Ranking.now();
            messages.put(m.index, m);
            NestCore.post(EventType.ET_OnMsgSend, rid, Integer.toString(m.index));
        }
        return rid;
    }

    /** MessageRead(user, cursor, count): the user's messages, newest first; those shown are read from now on. */
    static long messageRead(String user, int cursor, int count) {
        long rid = NestCore.request();
        if (!Social.loggedIn(rid)) return rid;
        if (!user.equals(Accounts.currentID())) {
            Accounts.fail(rid, "Only your own messages can be read.");
            return rid;
        }
        ArrayList<Integer> mine = new ArrayList<>();
        for (Message m : messages.descendingMap().values()) if (sees(m, user)) mine.add(m.index);
        String[] page = pageWithMore(mine, cursor, count);
        int news = newMessageCount(user);
        for (int i = 0; i < page.length - 1; i++) {
            Message m = messages.get(Integer.parseInt(page[i]));
            if (user.equals(m.to)) {
                m.shownNew = !m.read;
                m.read = true;
            }
        }
        NestCore.post(EventType.ET_OnMsgRead, rid, page);
        if (newMessageCount(user) != news) Accounts.renewNews(NestCore.request(), user);
        return rid;
    }

    static long messageDel(String user, int index) {
        long rid = NestCore.request();
        if (!Social.loggedIn(rid)) return rid;
        Message m = messages.get(index);
        if (m == null || !user.equals(Accounts.currentID()) || !sees(m, user)) Accounts.fail(rid, "There is no such message.");
        else {
            m.deletedBy.add(user);
            NestCore.post(EventType.ET_OnMsgDel, rid, Integer.toString(index));
        }
        return rid;
    }

    /** A message as the current user sees it: senderID is the other side (the receiver of one sent). */
    static boolean fillMessage(int index, MessageInfo out) {
        Message m = messages.get(index);
        String me = Accounts.currentID();
        if (m == null || me == null || !sees(m, me)) return false;
        boolean received = me.equals(m.to);
        out.index = m.index;
        out.senderID = received ? m.from : m.to;
        out.time = m.time;
        out.isRecv = received ? 1 : 0;
        out.isNew = received && m.shownNew ? 1 : 0;
        out.message = m.text;
        return true;
    }

    static int newMessageCount(String user) {
        int n = 0;
        for (Message m : messages.values()) if (user.equals(m.to) && !m.read && sees(m, user)) n++;
        return n;
    }

    // ---- boards ----

    /** WriteBoard as called: (category index, text); answered [article ID, category]. */
    static long writeBoard(String category, String text) {
        long rid = NestCore.request();
        if (!Social.loggedIn(rid)) return rid;
        if (!Catalogue.isCategory(category) || !postable(text)) {
            NestCore.post(EventType.ET_OnBDWriteError, rid, category);
            return rid;
        }
        Article a = new Article();
        a.id = ++lastArticle;
        a.category = category;
        a.author = Accounts.currentID();
        a.text = text;
        articles.put(a.id, a);
        NestCore.post(EventType.ET_OnBDWrite, rid, Integer.toString(a.id), category);
        return rid;
    }

    /** WriteComment as called: (article ID, category index, text). */
    static long writeComment(String articleID, String category, String text) {
        long rid = NestCore.request();
        if (!Social.loggedIn(rid)) return rid;
        Article a = articleID.matches("\\d+") ? articles.get(Integer.parseInt(articleID)) : null;
        if (a == null || !a.category.equals(category) || !postable(text))
            NestCore.post(EventType.ET_OnBDWriteError, rid, articleID);
        else {
            a.comments.add(new String[] {Accounts.currentID(), text});
            NestCore.post(EventType.ET_OnBDCommentWrite, rid, articleID);
        }
        return rid;
    }

    /** Comments others wrote on the user's posts after the user's own last word there. */
    static int newCommentCount(String user) {
        int n = 0;
        for (Article a : articles.values()) {
            if (!a.author.equals(user)) continue;
            for (String[] c : a.comments) n = c[0].equals(user) ? 0 : n + 1;
        }
        return n;
    }

    static long getNewCommentCount() {
        long rid = NestCore.request();
        NestCore.track(rid, NestCore.Kind.BOARD_COMMENT_COUNT);
        if (Social.loggedIn(rid))
            NestCore.post(EventType.ET_OnNewBDComment, rid, Integer.toString(newCommentCount(Accounts.currentID())));
        return rid;
    }

    // ---- my stories ----

    static boolean validEmotion(int emotionID) { return emotionID >= 1 && emotionID <= 16; }

    /** TodayWrite as called: (userID, emotion ID, text). */
    static long todayWrite(String user, int emotionID, String text) {
        long rid = NestCore.request();
        if (!Social.loggedIn(rid)) return rid;
        if (!user.equals(Accounts.currentID()) || !validEmotion(emotionID) || !postable(text)) {
            Accounts.fail(rid, "A story holds 1 to 140 characters and one emotion.");
            return rid;
        }
        Story s = new Story();
        s.index = ++lastStory;
        s.userID = user;
        s.emotionID = emotionID;
        s.words = text;
        s.time = Ranking.now();
        stories.put(s.index, s);
        NestCore.post(EventType.ET_OnTodayWrite, rid, Integer.toString(s.index));
        return rid;
    }

    static List<Integer> storiesOf(String user) {
        ArrayList<Integer> out = new ArrayList<>();
        for (Story s : stories.descendingMap().values()) if (s.userID.equalsIgnoreCase(user)) out.add(s.index);
        return out;
    }

    /** TodayRead(userID, cursor, count): the user's stories newest first before the cursor index, then the more flag. */
    static long todayRead(String user, int cursor, int count) {
        long rid = NestCore.request();
        if (Accounts.get(user) == null) Accounts.fail(rid, "There is no such user.");
        else NestCore.post(EventType.ET_OnTodayRead, rid, pageWithMore(storiesOf(user), cursor, count));
        return rid;
    }

    static Story own(long rid, String user, int index) {
        Story s = stories.get(index);
        if (s != null && s.userID.equals(user) && user.equals(Accounts.currentID())) return s;
        Accounts.fail(rid, "There is no such story of yours.");
        return null;
    }

    static long todayDel(String user, int index) {
        long rid = NestCore.request();
        if (own(rid, user, index) != null) {
            stories.remove(index);
            NestCore.post(EventType.ET_OnTodayDel, rid, Integer.toString(index));
        }
        return rid;
    }

    /** TodayChg as called: (userID, story index, emotion ID). */
    static long todayChg(String user, int index, int emotionID) {
        long rid = NestCore.request();
        Story s = validEmotion(emotionID) ? own(rid, user, index) : null;
        if (!validEmotion(emotionID)) Accounts.fail(rid, "There is no such emotion.");
        else if (s != null) {
            s.emotionID = emotionID;
            NestCore.post(EventType.ET_OnTodayChg, rid, Integer.toString(index));
        }
        return rid;
    }

    static boolean fillStory(int index, MyStoryInfo out) {
        Story s = stories.get(index);
        if (s == null) return false;
        out.index = s.index;
        out.userID = s.userID;
        out.words = s.words;
        out.time = s.time;
        out.emotionID = s.emotionID;
        return true;
    }

    /** The user's latest story, or null. */
    static Story latestStory(String user) {
        List<Integer> list = storiesOf(user);
        return list.isEmpty() ? null : stories.get(list.get(0));
    }

    static void removeUser(String user) {
        messages.values().removeIf(m -> m.from.equals(user) || m.to.equals(user));
        articles.values().removeIf(a -> a.author.equals(user));
        for (Article a : articles.values()) a.comments.removeIf(c -> c[0].equals(user));
        stories.values().removeIf(s -> s.userID.equals(user));
    }
}
