/*
 * Stand-in for libNest's avatar-file management (part of the native core's stand-in): it counts the avatar
 * files the Java side reports (ET_OnReceivedUserAvatar "userID path") and, past NestCore.avatarFileLimit,
 * removes the oldest ones a few per timer tick with the begin/progress/finished events, until stopped.
 */
package stubs.nest;

import com.valdalin.nest.core.JTypes.EventType;
import java.io.File;
import java.util.ArrayList;

final class AvatarFiles {
    private static final ArrayList<String> files = new ArrayList<>();
    private static boolean running, stopped;
    private static int removed, total;
    private static long rid;

    private AvatarFiles() { }

    static synchronized void add(String path) {
        files.remove(path);
        files.add(path);
        stopped = false;
    }

    /** Every 500 ms on JNest's timer thread. */
    static synchronized void check() {
        if (NestCore.fmate || stopped) return;
        if (!running) {
            if (files.size() <= NestCore.avatarFileLimit) return;
            running = true;
            removed = 0;
            total = files.size() - NestCore.avatarFileLimit;
            rid = NestCore.request();
            NestCore.post(EventType.ET_OnBeginAvatarFileManagement, rid);
            return;
        }
        for (int n = 0; n < 10 && files.size() > NestCore.avatarFileLimit; n++) {
            new File(files.remove(0)).delete();
            removed++;
        }
        NestCore.post(EventType.ET_OnRemovedAvatarFile, rid, removed + " / " + total);
        if (files.size() <= NestCore.avatarFileLimit) finish();
    }

    static synchronized void stop() {
        if (!running) return;
        stopped = true;
        finish();
    }

    private static void finish() {
        running = false;
        NestCore.post(EventType.ET_OnFinishedAvatarFileManagement, rid);
    }

    static synchronized void reset() {
        files.clear();
        running = stopped = false;
    }
}
