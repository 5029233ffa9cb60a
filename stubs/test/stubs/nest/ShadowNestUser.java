/*
 * Stand-in for libNest's user functions behind com.valdalin.nest.NestUser (Robolectric shadow of its native
 * methods): a user's page in the main dialog.
 */
package stubs.nest;

import com.valdalin.nest.NestUser;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NestUser.class)
public class ShadowNestUser {
    @Implementation protected void Initialize() { NestCore.userReady = true; }
    @Implementation protected void ShowUserView(String userID) {
        if (NestCore.userReady) NestCore.showMain(0, "", "friendinfo", userID);
    }
}
