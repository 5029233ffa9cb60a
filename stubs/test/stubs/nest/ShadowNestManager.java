/*
 * Stand-in for libNest's SDK entry points behind com.valdalin.nest.NestManager (Robolectric shadow of its
 * native methods): initialization settings, login, the main view and the user views, pause/resume, teardown.
 */
package stubs.nest;

import com.valdalin.nest.NestManager;
import com.valdalin.nest.ui.AndroidUIController.UIType;
import com.valdalin.nest.ui.UIController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NestManager.class)
public class ShadowNestManager {
    @Implementation protected void NestInitialize(boolean useTestServer, String appId, String appKey, String appSecret,
            boolean enableAutoLogin, boolean enablePush, int timeout) {
        NestCore.initialize(useTestServer, appId, appKey, appSecret, enableAutoLogin, enablePush, timeout);
    }
    @Implementation protected void Login() { NestCore.login(); }
    @Implementation protected void ShowMainView() { NestCore.showMain(3); }
    @Implementation protected void HideMainView() { NestCore.hideMain(); }
    /** As documented: true while the main view is not showing. */
    @Implementation protected boolean IsShowMainView() {
        UIController main = NestCore.ui(UIType.UT_Main);
        return main == null || !main.IsVisible();
    }
    @Implementation protected void ShowEditMyInfoView() { NestCore.showMain(3, "", "myinfo", "edit"); }
    @Implementation protected void ShowMyInfoView() { NestCore.showEntry(true); }
    @Implementation protected void Pause() { NestCore.paused = true; }
    @Implementation protected void Resume() { NestCore.paused = false; }
    @Implementation protected void NestDestroy() { NestCore.destroy(); }
}
