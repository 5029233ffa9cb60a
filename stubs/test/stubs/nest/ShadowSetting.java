/*
 * Stand-in for libNest's connection settings behind NestManager.Setting (Robolectric shadow of its native
 * methods): kept in the core.
 */
package stubs.nest;

import com.valdalin.nest.NestManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NestManager.Setting.class)
public class ShadowSetting {
    @Implementation protected void ChangeConnectionSetting(int connectTimeout, int readTimeout, int maxRetryCount) { }
    @Implementation protected void SetServerType(String serverType) { }
}
