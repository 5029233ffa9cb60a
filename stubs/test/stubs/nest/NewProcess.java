/*
 * Stand-in for a fresh app process at the start of each Robolectric test (a Robolectric lifecycle plugin):
 * one sandbox keeps the app's static fields from test to test, so the SDK's process-wide singletons
 * (event subject, NestManager, the UI controllers) and the native core's state start empty again here.
 */
package stubs.nest;

import com.valdalin.nest.NestManager;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.UIController;
import com.valdalin.nest.ui.main.MainUIController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

public class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(EventSubject.class, "_instance", null);
        ReflectionHelpers.setStaticField(NestManager.class, "_instance", null);
        ReflectionHelpers.setStaticField(AndroidUIController.class, "_uiControllers",
                new UIController[AndroidUIController.UIType.values().length]);
        MainUIController._mainActivity = null;
        NestCore.reset();
    }
}
