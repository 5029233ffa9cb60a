/*
 * Stand-in for libNest's callbacks into the app (part of the native core's stand-in): delivered events
 * become the NestManager, NestSocial and NestUser Responsor calls their names say.
 */
package stubs.nest;

import com.valdalin.nest.NestManager;
import com.valdalin.nest.NestSocial;
import com.valdalin.nest.NestUser;
import stubs.nest.Accounts.Account;

final class Responsors {
    private Responsors() { }

    static void call(NestCore.Event e) {
        NestManager.Responsor m = NestCore.manager().GetResponsor();
        NestSocial.Responsor s = NestCore.social();
        NestUser.Responsor u = NestCore.user();
        NestCore.Kind kind = NestCore.kinds.remove(e.id);
        String p0 = e.params.length > 0 ? e.params[0] : "";
        String p1 = e.params.length > 1 ? e.params[1] : "";
        switch (e.type) {
            case ET_OnLogin:
            case ET_OnGuestLogin: {
                Account a = Accounts.get(p0);
                if (m == null || a == null) break;
                if (a.justJoined) m.OnJoin(a.firstName, a.lastName, a.email);
                else m.OnLogin(a.firstName, a.lastName, false);
                a.justJoined = false;
                break;
            }
            case ET_OnLogout: if (m != null) m.OnLogout(""); break;
            case ET_OnLoginCancelled: if (m != null) m.OnLoginCancelled(); break;
            case ET_OnClosed: if (m != null) m.OnClosed(); break;
            case ET_OnShow: if (m != null) m.OnShow(); break;
            case ET_OnInvalidData: if (m != null) m.OnReceivedInvalidData(); break;
            case ET_OnUnderTheConstruction: if (m != null) m.OnServerChecking(); break;
            case ET_OnServerError: if (m != null) m.OnServerError(); break;
            case ET_OnUserCancelLoginConnectionRetry: if (m != null) m.OnUserCancelLoginConnectionRetry(); break;
            case ET_OnFunction: if (m != null) m.OnFriendActionButton(p0); break;
            case ET_OnChangedAvatar: if (m != null) m.OnAvatarChanged(); break;
            case ET_OnFollowerAdded: if (s != null) s.OnAddedFriend(p0); break;
            case ET_OnFollowerRemoved: if (s != null) s.OnRemovedFriend(p0); break;
            case ET_OnReceiveFriendList: if (s != null && kind != null) s.OnReceivedFriendList(e.id, p0, p1); break;
            case ET_OnReceiveGameFriendList: if (s != null && kind != null) s.OnReceivedGameFriendList(e.id, p0); break;
            case ET_OnRecommendeeList: if (s != null && kind != null) s.OnReceivedRecommendeeIDList(e.id, p0); break;
            case ET_OnSentSocialScoreBatch: if (s != null) s.OnSentSocialScores(e.id); break;
            case ET_OnUpdatedSocialScore: if (s != null) s.OnRenewedSocialScore(e.id); break;
            case ET_OnRenewUserNews:
                if (u != null && e.params.length >= 2) u.OnRenewedUserNews(e.id, Integer.parseInt(p0), Integer.parseInt(p1));
                break;
            case ET_OnNewBDComment:
                if (u != null && e.params.length >= 1) u.OnReceivedNewBoardCommentCount(e.id, Integer.parseInt(p0));
                break;
            case ET_OnReceivedUserAvatar: if (u != null) u.OnReceivedUserAvatarFilePath(e.id, p0, p1); break;
            case ET_OnWrongResponseCode: if (kind != null) error(kind, e.id, s, u); break;
            default: break;
        }
    }

    private static void error(NestCore.Kind kind, long id, NestSocial.Responsor s, NestUser.Responsor u) {
        switch (kind) {
            case FRIEND_LIST: if (s != null) s.ErrorReceivedFriendList(id); break;
            case GAME_FRIEND_LIST: if (s != null) s.ErrorReceivedGameFriendList(id); break;
            case RECOMMENDEE_LIST: if (s != null) s.ErrorReceivedRecommendeeIDList(id); break;
            case SEND_SCORES: if (s != null) s.ErrorSentSocialScores(id); break;
            case RENEW_SCORE: if (s != null) s.ErrorRenewedSocialScore(id); break;
            case BOARD_COMMENT_COUNT: if (u != null) u.ErrorReceivedNewBoardCommentCount(id); break;
        }
    }
}
