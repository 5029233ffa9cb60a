/*
 * Stand-in for libNest's device information behind NestManager.DeviceInfo (Robolectric shadow of its native
 * methods): country and language of the device's locale, the device token the app set, the last location.
 */
package stubs.nest;

import com.valdalin.nest.NestManager;
import java.util.Locale;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NestManager.DeviceInfo.class)
public class ShadowDeviceInfo {
    private static Locale locale() {
        return RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0);
    }
    @Implementation protected String CountryCode() { return locale().getCountry(); }
    @Implementation protected String LanguageCode() { return locale().getLanguage(); }
    @Implementation protected String DeviceToken() { return NestCore.deviceToken; }
    @Implementation protected void SetDeviceToken(String token) { NestCore.deviceToken = token; }
    @Implementation protected float Latitude() { return NestCore.latitude; }
    @Implementation protected float Longitude() { return NestCore.longitude; }
}
