/*
 * Stand-in for libNest's session and event functions behind com.valdalin.nest.JNestManager (Robolectric
 * shadow of its native methods): login/logout/unregister, the entry and main dialogs, events the Java side
 * reports, event receivers and the avatar-file clean-up, all on the in-memory core.
 */
package stubs.nest;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.NestEventReceiver;
import com.valdalin.nest.core.JTypes;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNestManager.class)
public class ShadowJNestManager {
    @Implementation protected static void Login() { NestCore.login(); }
    @Implementation protected static void Logout() { Accounts.logout(); }
    @Implementation protected static void Unregister() { Accounts.unregister(); }
    @Implementation protected static boolean LoginUsingAuthInfo() { return Accounts.loginUsingAuthInfo(); }
    @Implementation protected static boolean ForcedLogin() { return NestCore.forcedLogin; }
    @Implementation protected static void RegistEventReceiver(NestEventReceiver receiver) {
        if (!NestCore.receivers.contains(receiver)) NestCore.receivers.add(receiver);
    }
    @Implementation protected static void UnregistEventReceiver(NestEventReceiver receiver) { NestCore.receivers.remove(receiver); }
    @Implementation protected static void UnregistAllEventReceiver() { NestCore.receivers.clear(); }
    @Implementation protected static String GetFunctionString() { return NestCore.functionLabel; }
    @Implementation protected static void ShowMainDlg(boolean is_show) {
        if (is_show) NestCore.showMain(3);
        else NestCore.hideMain();
    }
    @Implementation protected static void ShowEntryDlg(boolean is_show) { NestCore.showEntry(is_show); }
    @Implementation protected static void OnFunction(String msg) { NestCore.fromJava(JTypes.EventType.ET_OnFunction.ordinal(), msg, 0); }
    @Implementation protected static void OnEvent(int envt) { NestCore.fromJava(envt, "", 0); }
    @Implementation protected static void OnEventS(int envt, String msg, long msg_id) { NestCore.fromJava(envt, msg, msg_id); }
    @Implementation protected static void CheckAvatarFileManagementEvent() { AvatarFiles.check(); }
    @Implementation protected static void StopAvatarFileManagement() { AvatarFiles.stop(); }

    @Implementation protected static void NotifyNewFollowerInfo() { Social.notifyNewFollower(); }
    @Implementation protected static void UpdateNewFollowerInfo() { Social.updateNewFollower(); }
}
