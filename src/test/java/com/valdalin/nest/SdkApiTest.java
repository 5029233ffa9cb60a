/*
 * Drives the NestManager API the way a host game would and checks which responsor callbacks come
 * back. Each responsor is a dynamic proxy that appends every call to the shared calls list, so
 * assertions look for exact entries such as "OnLogin[, , false]". Before each test, initialize
 * builds a host activity, initializes the shared NestManager and hooks recorders onto its social,
 * user and leaderboard parts. It also seeds the accounts the tests log in with. Each test calls
 * the API, lets the core answer with NestCore.settle or Sample.settle, then inspects calls or the
 * intents the host started.
 */
package com.valdalin.nest;

import static com.valdalin.nest.Sample.login;
import static com.valdalin.nest.Sample.next;
import static com.valdalin.nest.Sample.shown;
import static com.valdalin.nest.Sample.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import com.valdalin.nest.asynctask.BitmapDownloaderTask;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.core.JTypes.FollowType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.nest.Accounts;
import stubs.nest.NestCore;

/** N3: the SDK API a host game calls, answered through its responsors. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {
    /**
     * Each entry is the method name followed by Arrays.toString of its arguments, so a call with
     * "", "" and false is stored as "OnLogin[, , false]".
     */
    private final List<String> calls = new ArrayList<>();
    private Activity host;
    private NestManager nest;

    /** A responsor that writes down each call as "Name[args]". */
    private <T> T recorder(Class<T> type) {
        // The proxy implements only the given responsor interface, and its handler returns null
        // for every method it receives.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            // A method called with no arguments gets a null args array, so it is stored under its
            // bare name, as in "OnShow".
            calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }

    @Before
    public void initialize() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        nest = NestManager.SharedInstance();
        // The manager responsor is passed here to Initialize; the other three are attached
        // afterwards through the getters.
        nest.Initialize(host, true, recorder(NestManager.Responsor.class), "app1", "key1", "secret1", true, true, 5);
        nest.GetSocial().SetResponsor(recorder(NestSocial.Responsor.class));
        nest.GetUser().SetResponsor(recorder(NestUser.Responsor.class));
        nest.GetLeaderBoards().SetResponsor(recorder(NestLeaderBoards.Responsor.class));
        // These two accounts back the login("alice", "secret1") and login("bob", "secret2") calls
        // in the tests.
        Accounts.seed("alice", "secret1", "alice@mail.example");
        Accounts.seed("bob", "secret2", "bob@mail.example");
    }

    @Test
    public void nestManagerLogsInAndShowsTheMainView() throws Exception {
        nest.GetDeviceInfo().SetDeviceToken("token7");
        nest.CheckLocationAgreement();
        assertEquals("token7", nest.GetDeviceInfo().DeviceToken());
        assertEquals(0f, nest.GetDeviceInfo().Latitude(), 0);
        assertEquals("US", nest.GetDeviceInfo().CountryCode());

        // Logging in through the manager first shows the entry screen on the host; the core login
        // on the following lines then completes it.
        nest.Login();
        NestCore.settle();
        assertTrue(shown(host, "nest_entry_layout_login_start"));
        login("alice", "secret1");
        assertTrue(calls.contains("OnLogin[, , false]"));

        // While paused, ShowEditMyInfoView still starts MainActivity with the params "", "myinfo",
        // "edit", but OnShow is held back until Resume.
        nest.Pause();
        nest.ShowEditMyInfoView();
        Intent main = next(host);
        assertEquals(Arrays.asList("", "myinfo", "edit"), main.getStringArrayListExtra("params"));
        assertFalse(nest.IsShowMainView());
        NestCore.settle();
        assertFalse(calls.contains("OnShow"));
        nest.Resume();
        NestCore.settle();
        assertTrue(calls.contains("OnShow"));
        nest.HideMainView();
        NestCore.settle();
        assertTrue(nest.IsShowMainView());
        assertTrue(calls.contains("OnClosed"));

        // After a logout, Login and Destroy run on a plain thread and join waits for it, so the
        // settle afterwards handles whatever that thread queued.
        JNestManager.Logout();
        NestCore.settle();
        Thread game = new Thread(() -> { nest.Login(); nest.Destroy(); });
        game.start();
        game.join();
        NestCore.settle();
        assertNull(JData.GetCurrentUserInfo());
    }

    @Test
    public void nestSocialAnswersThroughItsResponsor() {
        // This request is made before any login, and its error callback carries this same request
        // id.
        long early = nest.GetSocial().RequestToGetFriendList("bob", true);
        login("bob", "secret2");
        JRequestProcedure.AddFriend("alice");
        NestSocial social = nest.GetSocial();
        social.PushSocialScore("steps", "bob", 5);
        long friends = social.RequestToGetFriendList("bob", true);
        long sent = social.RequestToSendSocialScores();
        long game = social.RequestToGetGameFriendList(JData.GetCurrentGameInfo().code);
        NestCore.settle();

        // Every Request* call returns an id that comes back as the callback's first argument,
        // which ties each callback to its request.
        assertTrue(calls.contains("ErrorReceivedFriendList[" + early + "]"));
        assertTrue(calls.contains("OnAddedFriend[alice]"));
        assertTrue(calls.contains("OnReceivedFriendList[" + friends + ", bob, alice]"));
        assertTrue(calls.contains("OnSentSocialScores[" + sent + "]"));
        assertTrue(calls.contains("OnReceivedGameFriendList[" + game + ", alice]"));
        // Bob's AddFriend("alice") makes alice FT_FollowTo, compared here by ordinal.
        assertEquals(FollowType.FT_FollowTo.ordinal(), social.GetFollowType("alice"));
        NestType.SocialScore score = new NestType.SocialScore();
        assertTrue(social.FillSocialScore("bob", score));
        assertEquals(5, score.socialScore);
        assertTrue(social.FillFollowerInfo("alice", new NestType.FollowerInfo()));
    }

    @Test
    public void userAndLeaderBoardViewsAndTheAvatarFileReport() throws Exception {
        login("bob", "secret2");
        // Each Show*View call starts MainActivity from the host; the user view carries
        // "friendinfo" and the ID as params, and the leaderboards view carries tabindex 2.
        nest.GetUser().ShowUserView("alice");
        assertEquals(Arrays.asList("", "friendinfo", "alice"), next(host).getStringArrayListExtra("params"));
        nest.GetLeaderBoards().ShowLeaderBoardsView();
        assertEquals(2, next(host).getIntExtra("tabindex", -1));
        // The string argument holds a user ID and a path separated by a space, and it arrives at
        // the responsor as two arguments after the id 7.
        JNestManager.OnEventS(EventType.ET_OnReceivedUserAvatar.ordinal(), "alice /sdcard/alice.png", 7);
        NestCore.settle();
        assertTrue(calls.contains("OnReceivedUserAvatarFilePath[7, alice, /sdcard/alice.png]"));
        JCustomFunction.setUserImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        JNestManager.OnEvent(EventType.CET_OnUserImage.ordinal());
        NestCore.settle();
        assertTrue(calls.contains("OnAvatarChanged"));

        // Each of these three alice downloads is awaited with get before cancel, so every cancel
        // hits a finished task; the bob download after them must still be reported.
        for (int i = 0; i < 3; i++) {
            BitmapDownloaderTask dropped = new BitmapDownloaderTask();
            dropped.execute("", "alice");
            dropped.get();
            dropped.cancel(true);
        }
        new BitmapDownloaderTask().execute("", "bob");
        // The download runs on a background thread, so until keeps settling for up to 15 s until
        // the bob callback appears.
        until(() -> calls.stream().anyMatch(c -> c.startsWith("OnReceivedUserAvatarFilePath[") && c.contains("bob")));
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("OnReceivedUserAvatarFilePath[") && c.contains("bob")));
    }
}
