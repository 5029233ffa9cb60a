/*
 * Stand-in for libNest's user detail and privacy lookups declared as private natives in the SDK's UI classes
 * (Robolectric shadows of GetUserInfoDetail/GetUserInfoPrivacy): each answers from the in-memory core.
 */
package stubs.nest;

import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class UserInfoNatives {
    private UserInfoNatives() { }

    @Implements(className = "com.valdalin.nest.ui.UserInfoLayout")
    public static class OfUserInfoLayout {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.FriendInfoLayout")
    public static class OfFriendInfoLayout {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.PhotosLayout")
    public static class OfPhotosLayout {
        @Implementation protected UserInfoPrivacy GetUserInfoPrivacy(String userID) { return Profiles.privacy(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.PhotosEditLayout")
    public static class OfPhotosEditLayout {
        @Implementation protected UserInfoPrivacy GetUserInfoPrivacy(String userID) { return Profiles.privacy(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.adapter.userinfo.UserInfoHeaderViewAdapter")
    public static class OfUserInfoHeaderViewAdapter {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.adapter.userinfo.UserInfoPrivacyViewAdapter")
    public static class OfUserInfoPrivacyViewAdapter {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
        @Implementation protected UserInfoPrivacy GetUserInfoPrivacy(String userID) { return Profiles.privacy(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.adapter.home.UserProfileViewAdapter")
    public static class OfUserProfileViewAdapter {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.main.MainActivity")
    public static class OfMainActivity {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.main.GameListLayoutController")
    public static class OfGameListLayoutController {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.main.FriendsLayoutController")
    public static class OfFriendsLayoutController {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.main.HomeLayoutController")
    public static class OfHomeLayoutController {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.main.FriendInfoLayoutController")
    public static class OfFriendInfoLayoutController {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.main.EditInfoLayoutController")
    public static class OfEditInfoLayoutController {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
        @Implementation protected UserInfoPrivacy GetUserInfoPrivacy(String userID) { return Profiles.privacy(userID); }
    }
}
