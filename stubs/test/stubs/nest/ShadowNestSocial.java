/*
 * Stand-in for libNest's social functions behind com.valdalin.nest.NestSocial (Robolectric shadow of its
 * native methods): the friend views of the main dialog, friend/game-friend/recommendee lists and social
 * scores for the app, answered from the core's friend graph (Social) and accounts through the responsor.
 */
package stubs.nest;

import com.valdalin.nest.NestSocial;
import com.valdalin.nest.NestType;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.core.JTypes.FollowType;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.nest.Accounts.Account;

@Implements(NestSocial.class)
public class ShadowNestSocial {
    /** Scores pushed and not sent yet: key, user ID and value. */
    static final List<Object[]> pending = new ArrayList<>();

    @Implementation protected void Initialize() { NestCore.socialReady = true; }
    @Implementation protected void ShowFriendView() { NestCore.showMain(0); }
    @Implementation protected void ShowFollowerView() { NestCore.showMain(0, "", "followerlist"); }
    @Implementation protected void ShowAddFriendView() { NestCore.showMain(1); }
    @Implementation protected void ShowMyMessageView() { NestCore.showMain(3, "", "mymessage", "message"); }
    @Implementation protected void ShowPostingMessageView(String message, int startX, int startY) { NestCore.showMain(3); }
    @Implementation protected int GetFollowType(String userID) { return Social.followType(Accounts.currentID(), userID); }

    /** For the friend view: everyone the user added; otherwise the friends who added the user back. */
    @Implementation protected long RequestToGetFriendList(String userID, boolean forFriendView) {
        long rid = start(NestCore.Kind.FRIEND_LIST);
        if (!ready(rid)) return rid;
        if (Accounts.get(userID) == null) Accounts.fail(rid, "There is no such user.");
        else NestCore.post(EventType.ET_OnReceiveFriendList, rid, userID,
                String.join(" ", forFriendView ? Social.following(userID) : Social.friends(userID)));
        return rid;
    }

    @Implementation protected long RequestToGetGameFriendList(String name) {
        long rid = start(NestCore.Kind.GAME_FRIEND_LIST);
        if (ready(rid)) NestCore.post(EventType.ET_OnReceiveGameFriendList, rid,
                String.join(" ", Social.gameFriends(Accounts.currentID(), name)));
        return rid;
    }

    @Implementation protected long RequestToGetRecommendeeIDList(String userID) {
        long rid = start(NestCore.Kind.RECOMMENDEE_LIST);
        if (!ready(rid)) return rid;
        if (Accounts.get(userID) == null) Accounts.fail(rid, "There is no such user.");
        else NestCore.post(EventType.ET_OnRecommendeeList, rid, String.join(" ", Social.recommended(userID)));
        return rid;
    }

    @Implementation protected void PushSocialScore(String scoreKey, String userID, int scoreValue) {
        pending.add(new Object[] {scoreKey, userID, scoreValue});
    }

    /** Adds the pushed scores to their users' scores on the leaderboards their keys name (Ranking.submit). */
    @Implementation protected long RequestToSendSocialScores() {
        long rid = start(NestCore.Kind.SEND_SCORES);
        if (!ready(rid)) return rid;
        for (Object[] p : pending) Ranking.submit((String) p[0], (String) p[1], (Integer) p[2]);
        int sent = pending.size();
        pending.clear();
        NestCore.post(EventType.ET_OnSentSocialScoreBatch, rid, Integer.toString(sent));
        return rid;
    }

    @Implementation protected long RequestToRenewSocialScore() {
        long rid = start(NestCore.Kind.RENEW_SCORE);
        if (ready(rid)) NestCore.post(EventType.ET_OnUpdatedSocialScore, rid, Long.toString(Accounts.current().socialScore));
        return rid;
    }

    /** True when the user added the current user or was added by them. */
    @Implementation protected boolean FillFollowerInfo(String userID, NestType.FollowerInfo outInfo) {
        if (Social.followType(Accounts.currentID(), userID) == FollowType.FT_None.ordinal()) return false;
        outInfo.userID = userID;
        return true;
    }

    @Implementation protected boolean FillSocialScore(String userID, NestType.SocialScore outScore) {
        Account a = Accounts.get(userID);
        if (a == null) return false;
        outScore.socialScore = a.socialScore;
        outScore.socialTime = a.socialTime;
        outScore.lastSocialScore = a.lastSocialScore;
        return true;
    }

    /** Who brought the current user in: the first user who added them. */
    @Implementation protected String GetRecommenderID() {
        List<String> fans = Accounts.current() == null ? new ArrayList<>() : Social.followers(Accounts.currentID());
        return fans.isEmpty() ? "" : fans.get(fans.size() - 1);
    }

    private static long start(NestCore.Kind kind) { return NestCore.track(NestCore.request(), kind); }

    /** The social part was initialized and a user is logged in; otherwise the request fails. */
    private static boolean ready(long rid) {
        if (NestCore.socialReady) return Social.loggedIn(rid);
        Accounts.fail(rid, "NestSocial is not initialized.");
        return false;
    }
}
