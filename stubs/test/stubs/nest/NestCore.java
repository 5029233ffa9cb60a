/*
 * Stand-in for the SDK's native core (libNest) and the Nest server behind it: one in-memory core.
 * Each request gets a new non-zero id and is answered at once (state first, then its event goes to the
 * queue); JRequestProcedure.AnalyzeResult, posted by JNest's timer, hands the queued events to the entry
 * and main UI controllers through AndroidUIController, to the responsors and to the NestEventReceivers.
 */
package stubs.nest;

import com.valdalin.nest.NestEventReceiver;
import com.valdalin.nest.NestManager;
import com.valdalin.nest.NestSocial;
import com.valdalin.nest.NestUser;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.AndroidUIController.UIType;
import com.valdalin.nest.ui.UIController;
import java.util.ArrayList;
import java.util.HashMap;
import org.robolectric.shadows.ShadowLooper;

public final class NestCore {
    /** Stand-in setting: FMate (Japanese NXJ web login) mode, off unless a run turns it on. */
    public static boolean fmate;
    /** Stand-in setting: how many avatar files the device keeps before the clean-up starts. */
    public static int avatarFileLimit = 200;

    static boolean autoLogin = true, push, networkLoop = true, paused;
    static String appId = "", appKey = "";
    static String deviceToken = "";
    static float latitude, longitude;
    static boolean located;

    /** Which responsor call a request id answers; its Error* call is made if the request fails. */
    enum Kind { FRIEND_LIST, GAME_FRIEND_LIST, RECOMMENDEE_LIST, SEND_SCORES, RENEW_SCORE, BOARD_COMMENT_COUNT }

    static final class Event {
        final EventType type; final long id; final String[] params; final Runnable before;
        Event(EventType type, long id, String[] params, Runnable before) {
            this.type = type; this.id = id; this.params = params; this.before = before;
        }
    }

    private static long lastRequestID;
    private static final ArrayList<Event> queue = new ArrayList<>();
    static final ArrayList<NestEventReceiver> receivers = new ArrayList<>();
    static final HashMap<Long, Kind> kinds = new HashMap<>();
    private static UIController createdEntry;
    static boolean forcedLogin, bridge, socialReady, userReady, boardsReady;
    /** Stand-in setting: the label of the friend page's function button (the app's own action). */
    public static String functionLabel = "Play together";

    private NestCore() { }

    /** A new request: a new non-zero id. */
    public static synchronized long request() { return ++lastRequestID; }

    /** A new request answered with one event at once; returns its id. */
    public static long answer(EventType type, String... params) {
        long id = request();
        post(type, id, params);
        return id;
    }

    /** Queues a finished request's event; params are what the screens read. */
    public static void post(EventType type, long id, String... params) { post(null, type, id, params); }

    /** As post, with a step run right before the event is delivered (state the handlers must see then). */
    public static void post(Runnable before, EventType type, long id, String... params) {
        synchronized (queue) { queue.add(new Event(type, id, params, before)); }
    }

    /** Marks a request as one that answers a responsor, so a failure reaches its Error* call. */
    public static long track(long id, Kind kind) { kinds.put(id, kind); return id; }

    /** JRequestProcedure.AnalyzeResult: delivers every queued event in order, on the UI thread. */
    static void analyze() {
        if (!networkLoop || paused) return;
        while (true) {
            Event e;
            synchronized (queue) {
                if (queue.isEmpty()) return;
                e = queue.remove(0);
            }
            if (e.before != null) e.before.run();
            deliver(e);
        }
    }

    public static boolean idle() { synchronized (queue) { return queue.isEmpty(); } }

    /** For tests: lets JNest's timer deliver every queued event (and what they start), idling the main looper. */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        while (!idle() && networkLoop && !paused && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            ShadowLooper.idleMainLooper();
        }
    }

    static void deliver(Event e) {
        if (e.type == EventType.ET_OnWrongResponseCode && e.params.length > 0 && bridge)
            JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, e.params[0], JTypes.OK_STRING, null, null);
        UIController entry = ui(UIType.UT_Entry), main = ui(UIType.UT_Main);
        if (entry != null && entry == createdEntry) entry.Update(e.type, e.params, e.id);
        if (main != null) main.Update(e.type, e.params, e.id);
        Responsors.call(e);
        String extra = String.join(" ", e.params);
        for (NestEventReceiver r : new ArrayList<>(receivers)) r.OnEvent(e.type.ordinal(), extra, e.id);
    }

    /** The UI controller of one type that AndroidUIController.Init made. */
    static UIController ui(UIType type) {
        return AndroidUIController.GetUIController(type);
    }

    /** The entry controller, created (its nest_entry overlay added) on first use. */
    static UIController entry() {
        UIController entry = ui(UIType.UT_Entry);
        if (entry != null && entry != createdEntry) {
            entry.Create();
            createdEntry = entry;
        }
        return entry;
    }

    /** The entry's login start, then the device's saved user (auto login when it has a password). */
    static void login() {
        if (Accounts.current != null || entry() == null) return;
        showEntry(true);
        post(EventType.ET_OnReceiveDeviceUserList, request(), Accounts.deviceUserList());
    }

    static void showEntry(boolean show) {
        if (show) {
            UIController entry = entry();
            entry.SetDlg(JTypes.EntryViewOption.EVO_Normal.ordinal());
            entry.Show(true);
        } else if (createdEntry != null) {
            createdEntry.Show(false);
            forcedLogin = false;
            post(EventType.ET_OnClosed, request());
        }
    }

    /** The main dialog at a tab (0 friends, 1 add friends, 2 ranking, 3 home) with MainActivity's params. */
    static void showMain(int tab, String... params) {
        if (Accounts.current == null) {
            forcedLogin = true;
            login();
            return;
        }
        UIController main = ui(UIType.UT_Main);
        if (main.IsVisible()) main.Show(false);
        main.SetDlg(tab, params);
        main.Show(true);
        post(EventType.ET_OnShow, request());
    }

    static void hideMain() {
        UIController main = ui(UIType.UT_Main);
        if (main == null || !main.IsVisible()) return;
        main.Show(false);
        post(EventType.ET_OnClosed, request());
    }

    /** An event the Java side reports (OnEvent/OnEventS): payloads are space separated. */
    static void fromJava(int ordinal, String msg, long id) {
        EventType type = EventType.values()[ordinal];
        String[] params = msg.trim().isEmpty() ? new String[0] : msg.trim().split(" ");
        long rid = id != 0 ? id : request();
        switch (type) {
            case ET_OnLoginCancelled:
                showEntry(false);
                break;
            case ET_OnLogin:
            case ET_OnJoin:
                if (params.length > 0) {
                    Accounts.webLogin(rid, params[0], type == EventType.ET_OnJoin);
                    return;
                }
                break;
            case CET_OnUserImage:
                Accounts.userImage(rid);
                return;
            case ET_OnReceivedUserAvatar:
                if (params.length > 1) AvatarFiles.add(params[1]);
                break;
            default:
                break;
        }
        post(type, rid, params);
    }

    static void initialize(boolean testServer, String id, String key, String secret, boolean auto, boolean pushOn,
            int timeoutSeconds) {
        appId = id;
        appKey = key;
        autoLogin = auto;
        push = pushOn;
        if (auto && Accounts.savedUser() != null && entry() != null)
            post(EventType.ET_OnReceiveDeviceUserList, request(), Accounts.deviceUserList());
    }

    /** NestDestroy: the dialogs go, undelivered answers are dropped; accounts and the device's user stay. */
    static void destroy() {
        hideMain();
        if (createdEntry != null) createdEntry.Destroy();
        createdEntry = null;
        synchronized (queue) { queue.clear(); }
    }

    static NestManager manager() { return NestManager.SharedInstance(); }
    static NestSocial.Responsor social() { return manager().GetSocial().GetResponsor(); }
    static NestUser.Responsor user() { return manager().GetUser().GetResponsor(); }

    /** Back to a fresh core (NewProcess, at the start of each test). */
    static void reset() {
        synchronized (queue) { queue.clear(); }
        receivers.clear();
        kinds.clear();
        lastRequestID = 0;
        createdEntry = null;
        forcedLogin = bridge = socialReady = userReady = boardsReady = false;
        functionLabel = "Play together";
        fmate = false;
        avatarFileLimit = 200;
        push = paused = located = false;
        autoLogin = networkLoop = true;
        appId = appKey = deviceToken = "";
        latitude = longitude = 0;
        Accounts.reset();
        AvatarFiles.reset();
        ShadowNestSocial.pending.clear();
        Social.reset();
        Content.reset();
        Ranking.reset();
        Catalogue.reset();
    }
}
