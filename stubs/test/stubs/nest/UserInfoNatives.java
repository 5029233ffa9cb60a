/*
 * Stand-in for libNest's user detail and privacy lookups declared as private natives in the SDK's UI classes
 * (Robolectric shadows of GetUserInfoDetail/GetUserInfoPrivacy): each answers from the in-memory core.
 */
package stubs.nest;

import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBaseAdapter;
import org.robolectric.shadows.ShadowLinearLayout;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Groups Robolectric shadows, one nested class per SDK UI class named by its class name, each
 * replacing GetUserInfoDetail and GetUserInfoPrivacy with a lookup in Profiles.detail or
 * Profiles.privacy for the given user ID. Most extend Robolectric's layout, view group, adapter or
 * activity shadows, while the four layout-controller shadows extend nothing.
 */
public final class UserInfoNatives {
    private UserInfoNatives() { }

    @Implements(className = "com.valdalin.nest.ui.UserInfoLayout")
    public static class OfUserInfoLayout extends ShadowLinearLayout {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.FriendInfoLayout")
    public static class OfFriendInfoLayout extends ShadowLinearLayout {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.PhotosLayout")
    public static class OfPhotosLayout extends ShadowViewGroup {
        @Implementation protected UserInfoPrivacy GetUserInfoPrivacy(String userID) { return Profiles.privacy(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.PhotosEditLayout")
    public static class OfPhotosEditLayout extends ShadowViewGroup {
        @Implementation protected UserInfoPrivacy GetUserInfoPrivacy(String userID) { return Profiles.privacy(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.adapter.userinfo.UserInfoHeaderViewAdapter")
    public static class OfUserInfoHeaderViewAdapter extends ShadowBaseAdapter {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.adapter.userinfo.UserInfoPrivacyViewAdapter")
    public static class OfUserInfoPrivacyViewAdapter extends ShadowBaseAdapter {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
        @Implementation protected UserInfoPrivacy GetUserInfoPrivacy(String userID) { return Profiles.privacy(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.adapter.home.UserProfileViewAdapter")
    public static class OfUserProfileViewAdapter extends ShadowBaseAdapter {
        @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    }

    @Implements(className = "com.valdalin.nest.ui.main.MainActivity")
    public static class OfMainActivity extends ShadowActivity {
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
