/*
 * Stand-in for the Nest server's social service (part of libNest's stand-in): who added whom (friends,
 * followers, the new-follower count), blocks, recommended users, user search, game friends, the address
 * book match, SMS and e-mail invitations. Every answer is computed from this state and the inputs.
 */
package stubs.nest;

import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.core.JTypes.FollowType;
import com.valdalin.nest.data.LeaderBoardInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import stubs.nest.Accounts.Account;

public final class Social {
    /** How many users one user may block. */
    public static final int DENY_LIMIT = 10;
    /** SMS invitations the server sent: to = the contact's number, subject = the sender's number. */
    public static final ArrayList<Accounts.Mail> sms = new ArrayList<>();

    /** Users each user added, the latest first. */
    private static final HashMap<String, ArrayList<String>> adds = new HashMap<>();
    /** Users each user blocked, the latest first. */
    private static final HashMap<String, ArrayList<String>> denies = new HashMap<>();
    /** When each "a added b" happened (a running number), and up to which one each user saw its followers. */
    private static final HashMap<String, Long> addedAt = new HashMap<>();
    private static final HashMap<String, Long> seen = new HashMap<>();
    private static final HashSet<String> contactsConsent = new HashSet<>();
    private static long adding;

    private Social() { }

    static void reset() {
        adds.clear();
        denies.clear();
        addedAt.clear();
        seen.clear();
        contactsConsent.clear();
        sms.clear();
        adding = 0;
    }

    private static ArrayList<String> of(HashMap<String, ArrayList<String>> map, String id) {
        return map.computeIfAbsent(id, k -> new ArrayList<>());
    }

    /** Users id added (follows), the latest first: the friend list the screens show. */
    public static List<String> following(String id) { return new ArrayList<>(of(adds, id)); }

    /** Users who added id, the latest first. */
    public static List<String> followers(String id) {
        ArrayList<String> out = new ArrayList<>();
        for (Account a : Accounts.all()) if (of(adds, a.id).contains(id)) out.add(a.id);
        out.sort((x, y) -> Long.compare(addedAt.get(y + "\n" + id), addedAt.get(x + "\n" + id)));
        return out;
    }

    /** Users id and they added each other. */
    public static List<String> friends(String id) {
        ArrayList<String> out = new ArrayList<>();
        for (String other : of(adds, id)) if (of(adds, other).contains(id)) out.add(other);
        return out;
    }

    public static int followType(String me, String other) {
        boolean to = me != null && of(adds, me).contains(other), from = me != null && of(adds, other).contains(me);
        return (to && from ? FollowType.FT_Friend : to ? FollowType.FT_FollowTo
                : from ? FollowType.FT_FollowFrom : FollowType.FT_None).ordinal();
    }

    /** Everyone plays the host's game; another catalogue game once they hold a score on one of its boards. */
    public static boolean plays(String id, String gameCode) {
        if (Accounts.get(id) == null) return false;
        if (Catalogue.currentCode().equals(gameCode)) return true;
        for (LeaderBoardInfo b : Catalogue.boards(gameCode))
            if (Ranking.scoreOf(b.code, id) != null) return true;
        return false;
    }

    static String[] gamesOf(String id) {
        ArrayList<String> out = new ArrayList<>();
        for (String g : Catalogue.games()) if (plays(id, g)) out.add(g);
        return out.toArray(new String[0]);
    }

    /** The users id added who play gameCode. */
    static List<String> gameFriends(String id, String gameCode) {
        ArrayList<String> out = new ArrayList<>();
        if (id != null) for (String f : of(adds, id)) if (plays(f, gameCode)) out.add(f);
        return out;
    }

    static boolean blocks(String who, String whom) { return of(denies, who).contains(whom); }

    /**
     * Users id may add: not id, not added yet, no block either way. Those who added id come first, then
     * those most of id's friends added, then the newest accounts.
     */
    public static List<String> recommended(String id) {
        ArrayList<String> out = new ArrayList<>();
        for (Account a : Accounts.all())
            if (!a.id.equals(id) && !of(adds, id).contains(a.id) && !blocks(id, a.id) && !blocks(a.id, id)) out.add(0, a.id);
        List<String> fans = followers(id);
        HashMap<String, Integer> common = new HashMap<>();
        for (String u : out) {
            int n = 0;
            for (String f : of(adds, id)) if (of(adds, f).contains(u)) n++;
            common.put(u, (fans.contains(u) ? 1 << 20 : 0) + n);
        }
        out.sort((x, y) -> common.get(y) - common.get(x));
        return out;
    }

    /** followers of id who came after id last looked at them. */
    static int newFollowerCount(String id) {
        int n = 0;
        for (String f : followers(id)) if (addedAt.get(f + "\n" + id) > seen.getOrDefault(id, 0L)) n++;
        return n;
    }

    /** Items from the 1-based start index, size of them (all the rest when size is 0). */
    static <T> List<T> page(List<T> all, int start, int size) {
        int from = Math.min(Math.max(start, 1) - 1, all.size());
        int to = size <= 0 ? all.size() : Math.min(from + size, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    static String[] with(String first, List<String> rest) {
        ArrayList<String> out = new ArrayList<>();
        out.add(first);
        out.addAll(rest);
        return out.toArray(new String[0]);
    }

    /** Everything of a user who left: adds, blocks, messages, posts, stories, scores. */
    public static void removeUser(String id) {
        Content.removeUser(id);
        Ranking.removeUser(id);
        adds.remove(id);
        denies.remove(id);
        seen.remove(id);
        contactsConsent.removeIf(k -> k.startsWith(id + "\n"));
        for (ArrayList<String> l : adds.values()) l.remove(id);
        for (ArrayList<String> l : denies.values()) l.remove(id);
        addedAt.keySet().removeIf(k -> k.startsWith(id + "\n") || k.endsWith("\n" + id));
    }

    /** A request that needs a logged-in user; false (and a failure answer) when there is none. */
    static boolean loggedIn(long rid) {
        if (Accounts.current() != null) return true;
        Accounts.fail(rid, "Not logged in.");
        return false;
    }

    // ---- requests ----

    static long addFriend(String userID) {
        long rid = NestCore.request();
        String me = Accounts.currentID();
        Account a = Accounts.get(userID);
        if (!loggedIn(rid)) return rid;
        if (a == null) NestCore.post(EventType.ET_OnQuitUserID, rid, userID);
        else if (a.id.equals(me)) Accounts.fail(rid, "You cannot add yourself.");
        else if (blocks(a.id, me)) NestCore.post(EventType.ET_OnBlockUserID, rid, a.id);
        else {
            of(denies, me).remove(a.id);
            if (!of(adds, me).contains(a.id)) {
                of(adds, me).add(0, a.id);
                addedAt.put(me + "\n" + a.id, ++adding);
            }
            NestCore.post(EventType.ET_OnFollowerAdded, rid, a.id);
        }
        return rid;
    }

    static long removeFriend(String userID) {
        long rid = NestCore.request();
        if (!loggedIn(rid)) return rid;
        if (!of(adds, Accounts.currentID()).remove(userID)) Accounts.fail(rid, userID + " is not your friend.");
        else {
            addedAt.remove(Accounts.currentID() + "\n" + userID);
            NestCore.post(EventType.ET_OnFollowerRemoved, rid, userID);
        }
        return rid;
    }

    /** Blocking ends the adds both ways; the blocked user can no longer add or write to the blocker. */
    static long denyAdd(String userID) {
        long rid = NestCore.request();
        String me = Accounts.currentID();
        Account a = Accounts.get(userID);
        if (!loggedIn(rid)) return rid;
        if (a == null) NestCore.post(EventType.ET_OnQuitUserID, rid, userID);
        else if (a.id.equals(me)) Accounts.fail(rid, "You cannot block yourself.");
        else if (!blocks(me, a.id) && of(denies, me).size() >= DENY_LIMIT)
            NestCore.post(EventType.ET_OnDenyCountLimitError, rid, a.id);
        else {
            if (!blocks(me, a.id)) of(denies, me).add(0, a.id);
            boolean wasFriend = of(adds, me).remove(a.id);
            of(adds, a.id).remove(me);
            addedAt.remove(me + "\n" + a.id);
            addedAt.remove(a.id + "\n" + me);
            NestCore.post(EventType.ET_OnDenyAdd, rid, a.id);
            if (wasFriend) NestCore.post(EventType.ET_OnFollowerRemoved, NestCore.request(), a.id);
        }
        return rid;
    }

    static long denyRemove(String userID) {
        long rid = NestCore.request();
        if (!loggedIn(rid)) return rid;
        if (!of(denies, Accounts.currentID()).remove(userID)) Accounts.fail(rid, userID + " is not blocked.");
        else NestCore.post(EventType.ET_OnDenyRemove, rid, userID);
        return rid;
    }

    static long denyList() {
        long rid = NestCore.request();
        if (loggedIn(rid)) NestCore.post(EventType.ET_OnDenyList, rid, of(denies, Accounts.currentID()).toArray(new String[0]));
        return rid;
    }

    /** GetFriendListOnly(userID): [userID, the users userID added...]. */
    static long friendList(String userID) { return userPage(EventType.ET_OnFriendGetFriend, userID, following(userID), 1, 0); }

    /** [userID, a page of list], or ET_OnQuitUserID when userID left. */
    private static long userPage(EventType type, String userID, List<String> list, int page, int size) {
        long rid = NestCore.request();
        if (Accounts.get(userID) == null) NestCore.post(EventType.ET_OnQuitUserID, rid, userID);
        else NestCore.post(type, rid, with(userID, pageNo(list, page, size)));
        return rid;
    }

    /** GetSimpleFriendListOnly(userID, page, size): [userID, a page of userID's friends, highest social score first]. */
    static long simpleFriendList(String userID, int page, int size) {
        List<String> list = following(userID);
        list.sort((x, y) -> {
            Account a = Accounts.get(x), b = Accounts.get(y);
            int c = Long.compare(b.socialScore, a.socialScore);
            return c != 0 ? c : Long.compare(b.socialTime, a.socialTime);
        });
        return userPage(EventType.ET_OnFriendGetsFriend, userID, list, page, size);
    }

    /** A page by its 1-based number (0 counts as the first page). */
    static List<String> pageNo(List<String> all, int page, int size) {
        return page(all, (Math.max(page, 1) - 1) * Math.max(size, 0) + 1, size);
    }

    /** GetSimpleFollowerListOnly(userID, page, size): [userID, a page of those who added userID and were not added back]. */
    static long simpleFollowerList(String userID, int page, int size) {
        List<String> list = followers(userID);
        list.removeAll(of(adds, userID));
        return userPage(EventType.ET_OnFriendGetsFollower, userID, list, page, size);
    }

    static long recomFriendList(int count) {
        long rid = NestCore.request();
        if (loggedIn(rid)) NestCore.post(EventType.ET_OnRecomFriendList, rid,
                page(recommended(Accounts.currentID()), 1, count).toArray(new String[0]));
        return rid;
    }

    /** Users whose ID or name holds the text (any case), by ID, page by its 1-based number. */
    static long searchUser(String text, int page, int size) {
        long rid = NestCore.request();
        if (!loggedIn(rid)) return rid;
        String t = text.trim().toLowerCase();
        ArrayList<String> found = new ArrayList<>();
        for (Account a : Accounts.all())
            if (!a.id.equals(Accounts.currentID()) && (a.id.toLowerCase().contains(t)
                    || (a.firstName + " " + a.lastName).toLowerCase().contains(t))) found.add(a.id);
        found.sort(String.CASE_INSENSITIVE_ORDER);
        NestCore.post(EventType.ET_OnSearchUser, rid, pageNo(found, page, size).toArray(new String[0]));
        return rid;
    }

    /** GetGameFriendListN as called: (userID, gameCode, page, size); [a page of userID's game friends..., gameCode]. */
    static long gameFriendList(String userID, String gameCode, int page, int size) {
        long rid = NestCore.request();
        ArrayList<String> out = new ArrayList<>(pageNo(gameFriends(userID, gameCode), page, size));
        out.add(gameCode);
        NestCore.post(EventType.ET_OnGameFriendListN, rid, out.toArray(new String[0]));
        return rid;
    }

    static void notifyNewFollower() {
        if (Accounts.current() != null)
            NestCore.post(EventType.ET_OnNotifiedNewFollowerCount, NestCore.request(),
                    Integer.toString(newFollowerCount(Accounts.currentID())));
    }

    /** The user has seen the followers: the count starts again from 0. */
    static void updateNewFollower() {
        if (Accounts.current() == null) return;
        seen.put(Accounts.currentID(), adding);
        notifyNewFollower();
    }

    /** Digits of a number as a contact or a profile holds it; a profile's "+code number" gives its local part. */
    static String digits(String phone) {
        String local = phone.substring(phone.lastIndexOf(' ') + 1);
        return local.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
    }

    /** Users who let the server match their address book, with the game they did it in. */
    public static boolean consented(String id, String gameCode) { return contactsConsent.contains(id + "\n" + gameCode); }

    /**
     * AddrbookList as called: (gameCode, the device's contact numbers). Records the user's consent to the
     * address book match, then answers the contacts who use Nest as 4-tuples [number as sent, user ID,
     * avatar, "1" if already added].
     */
    static long addrbookList(String gameCode, String[] phones) {
        long rid = NestCore.request();
        if (!loggedIn(rid)) return rid;
        String me = Accounts.currentID();
        contactsConsent.add(me + "\n" + gameCode);
        ArrayList<String> out = new ArrayList<>();
        for (String phone : phones == null ? new String[0] : phones) {
            String number = phone.replaceAll("[^0-9]", "");
            for (Account a : Accounts.all()) {
                String own = digits(a.phone);
                if (own.length() >= Accounts.MIN_PHONE && number.endsWith(own)) {
                    Collections.addAll(out, phone, a.id, a.avatar, of(adds, me).contains(a.id) ? "1" : "0");
                    break;
                }
            }
        }
        NestCore.post(EventType.ET_OnReceivedAddrbookList, rid, out.toArray(new String[0]));
        return rid;
    }

    static String inviteUrl(String from) {
        return System.getProperty("nest.server.url", "http://localhost:8080") + "/invite?from=" + from
                + "&game=" + Catalogue.currentCode();
    }

    /** SmsInvitation as called: (contact's number, own number, gameCode); one invitation per number and game. */
    static long smsInvitation(String phone, String myPhone, String gameCode) {
        long rid = NestCore.request();
        if (!loggedIn(rid)) return rid;
        if (!Catalogue.isGame(gameCode)) {
            Accounts.fail(rid, "There is no such game.");
            return rid;
        }
        String me = Accounts.currentID(), body = me + " invites you to " + Catalogue.game(gameCode).name + ": " + inviteUrl(me);
        for (Accounts.Mail m : sms)
            if (m.to.equals(phone) && m.body.equals(body)) {
                NestCore.post(EventType.ET_OnSmsAlreadySend, rid, phone);
                return rid;
            }
        if (phone.replaceAll("[^0-9]", "").length() < Accounts.MIN_PHONE) Accounts.fail(rid, "The number is not valid.");
        else {
            sms.add(new Accounts.Mail(phone, myPhone, body));
            NestCore.post(EventType.ET_OnSmsInvitation, rid, phone);
        }
        return rid;
    }

    static long invitingInfo() {
        long rid = NestCore.request();
        if (loggedIn(rid)) NestCore.post(EventType.ET_OnInvitingInfo, rid, inviteUrl(Accounts.currentID()));
        return rid;
    }

    /** SendInvitingEmail as called: (sender's name, receiver's name, e-mail address). */
    static long sendInvitingEmail(String sender, String receiver, String email) {
        long rid = NestCore.request();
        if (!loggedIn(rid)) return rid;
        if (!Accounts.validEmail(email)) Accounts.fail(rid, "The e-mail address is not valid.");
        else {
            Accounts.mail(email, sender + " invites you to " + Catalogue.game(Catalogue.currentCode()).name,
                    "Hello " + receiver + ", " + sender + " (" + Accounts.currentID() + ") invites you: "
                    + inviteUrl(Accounts.currentID()));
            NestCore.post(EventType.ET_OnSentInvitingEmail, rid, email);
        }
        return rid;
    }

    /** EcertSendQuit: leaving Nest needs a verified e-mail; the account and all its data are then gone. */
    static long ecertSendQuit() {
        long rid = NestCore.request();
        if (!loggedIn(rid)) return rid;
        Account a = Accounts.current();
        if (!a.emailVerified) NestCore.post(EventType.ET_OnFailedEmailVeri, rid, a.email);
        else {
            Accounts.mail(a.email, "You left Nest", "The Nest ID " + a.id + " and its data were deleted.");
            NestCore.post(EventType.ET_OnEcertSendQuit, rid, a.id);
            Accounts.unregister();
        }
        return rid;
    }
}
