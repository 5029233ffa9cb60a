/*
 * Stand-in for the sample's native bootstrap and lookups in com.valdalin.nest.NestProj (Robolectric shadow of
 * its native methods): entry() initializes the core with the sample's settings; user detail and privacy.
 */
package stubs.nest;

import com.valdalin.nest.NestManager;
import com.valdalin.nest.NestProj;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(NestProj.class)
public class ShadowNestProj extends ShadowActivity {
    @Implementation protected String entry() {
        NestManager.SharedInstance().NestInitialize(true, NestProj.APP_ID, "YOUR_APP_KEY", "", true, true, 10);
        NestCore.userReady = NestCore.socialReady = NestCore.boardsReady = true;
        return NestCore.appId;
    }
    @Implementation protected UserInfoDetail GetUserInfoDetail(String userID) { return Profiles.detail(userID); }
    @Implementation protected UserInfoPrivacy GetUserInfoPrivacy(String userID) { return Profiles.privacy(userID); }
}
