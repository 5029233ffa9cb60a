/*
 * Stand-in for libNest's user data cache (part of the native core's stand-in): the UserInfo,
 * BasicUserInfo, UserInfoDetail, UserInfoPrivacy, Status and ActivateInfo objects the Java side reads,
 * built from the accounts at the moment they are asked for.
 */
package stubs.nest;

import com.valdalin.nest.data.ActivateInfo;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.PhoneInfo;
import com.valdalin.nest.data.PictureInfo;
import com.valdalin.nest.data.Status;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;
import java.util.ArrayList;
import stubs.nest.Accounts.Account;

final class Profiles {
    private Profiles() { }

    static UserInfo userInfo(String id) {
        Account a = Accounts.get(id);
        if (a == null) return null;
        UserInfo u = new UserInfo();
        u.userID = a.id;
        u.firstName = a.firstName;
        u.lastName = a.lastName;
        u.avatarPicture = a.avatar;
        u.phoneNumber = a.phone;
        u.todayMsg = "";
        u.isFriend = "0";
        u.latitude = a.latitude;
        u.longitude = a.longitude;
        Content.Story story = Content.latestStory(a.id);
        if (story != null) {
            u.index = story.index;
            u.todayMsg = story.words;
            u.time = story.time;
            u.emotionID = story.emotionID;
        }
        if (Accounts.current() != null && Social.following(Accounts.currentID()).contains(a.id)) u.isFriend = "1";
        return u;
    }

    static BasicUserInfo basic(String id) {
        Account a = Accounts.get(id);
        if (a == null) return null;
        BasicUserInfo b = new BasicUserInfo();
        fill(a, b);
        return b;
    }

    static void fill(Account a, BasicUserInfo b) {
        b.userID = a.id;
        b.firstName = a.firstName;
        b.lastName = a.lastName;
        b.todayMsg = userInfo(a.id).todayMsg;
        b.avatarPicture = a.avatar;
        b.addrName = a.address;
        b.latitude = a.latitude;
        b.longitude = a.longitude;
    }

    static UserInfoDetail detail(String id) {
        Account a = Accounts.get(id);
        if (a == null) return null;
        UserInfoDetail d = new UserInfoDetail();
        d.point = (int) a.socialScore;
        d.birthYear = a.birthYear;
        d.birthMonth = a.birthMonth;
        d.birthDay = a.birthDay;
        d.gender = a.gender;
        d.email = a.email;
        d.address = a.address;
        d.greeting = a.greeting;
        d.newMsgCount = Content.newMessageCount(a.id);
        d.newCommentCount = Content.newCommentCount(a.id);
        d.newFollowerCount = Social.newFollowerCount(a.id);
        d.followerCount = Social.followers(a.id).size();
        d.gameCodeContainer = Social.gamesOf(a.id);
        return d;
    }

    static UserInfoPrivacy privacy(String id) {
        Account a = Accounts.get(id);
        if (a == null) return null;
        UserInfoPrivacy p = new UserInfoPrivacy();
        ArrayList<PictureInfo> pictures = new ArrayList<>();
        for (int slot = 1; slot <= 4; slot++) {
            if (a.pictures[slot] == null) continue;
            PictureInfo pi = new PictureInfo();
            pi.index = slot;
            pi.file = a.pictures[slot];
            pictures.add(pi);
        }
        p.pictureContainer = pictures.toArray(new PictureInfo[0]);
        if (!a.phone.isEmpty()) {
            PhoneInfo phone = new PhoneInfo();
            phone.number = a.phone;
            p.phoneContainer = new PhoneInfo[] {phone};
        }
        p.level = 1 + (int) (a.socialScore / 100);
        return p;
    }

    static Status status() {
        Status s = new Status();
        s.didLogin = Accounts.didLogin;
        return s;
    }

    static ActivateInfo activate() {
        Account a = Accounts.current;
        ActivateInfo i = new ActivateInfo();
        if (a == null) return i;
        i.isGuestLogin = a.guest;
        i.isSetEmail = a.emailVerified;
        i.isSetPassword = !a.pwd.isEmpty();
        i.isGameFeed = i.isMessage = i.isNewFriend = a.pushAgreed;
        i.isActivatedLocation = a.locationActive;
        return i;
    }
}
