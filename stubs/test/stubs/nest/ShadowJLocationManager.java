/*
 * Stand-in for libNest's location store behind com.valdalin.nest.location.JLocationManager (Robolectric
 * shadow of its native methods): the device's last location, also the current user's when they allow it.
 */
package stubs.nest;

import com.valdalin.nest.location.JLocationManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JLocationManager.class)
public class ShadowJLocationManager {
    @Implementation protected static void DidUpdatedToLocation(float latitude, float longitude) {
        NestCore.latitude = latitude;
        NestCore.longitude = longitude;
        NestCore.located = true;
        Accounts.Account a = Accounts.current();
        if (a != null && a.locationActive) {
            a.latitude = latitude;
            a.longitude = longitude;
        }
    }
    @Implementation protected static void Clear() {
        NestCore.latitude = NestCore.longitude = 0;
        NestCore.located = false;
    }
    @Implementation protected static boolean IsUpdated() { return NestCore.located; }
}
