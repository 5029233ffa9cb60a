/*
 * Writes info-level messages to Android's log under a single tag. Log() writes only while uselog
 * is true, and ForcedLog() always writes. LogHeap() reports native and Java heap figures in
 * megabytes through Log().
 */
package com.valdalin.nest.utility;

import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;

/**
 * 안드로이드 개발시 로그 보기 위해 ForcedLog(), uselog 속성값이 true 일 때 Log() 함수를 통해 로그를
 * 출력합니다.<br>
 * 모든 메시지는 String 값으로 받아옵니다.<br>
 *
 */
public class NestDebug {

    public static boolean uselog = false;
    public static String _tag = "Nest Log";

    public static void SetUseLog(boolean use) {
        uselog = use;
        // The confirmation goes through Log() after the assignment, so it appears only when
        // logging is being turned on.
        NestDebug.Log("NestDebug log enable : " + uselog);
    }

    public static void ForcedLog(String message) {
        Log.i(_tag, message);
    }

    public static void Log(String message) {

        if (uselog) {
            Log.i(_tag, message);
        }
    }

    public static void LogHeap() {
        // Dividing by 1 << 20 (1,048,576) converts bytes to megabytes. For example, 3,145,728
        // bytes prints as 3.00 with the two-decimal format.
        Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / ((double) (1 << 20));
        Double available = new Double(Debug.getNativeHeapSize()) / ((double) (1 << 20));
        Double free = new Double(Debug.getNativeHeapFreeSize()) / ((double) (1 << 20));
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        NestDebug.Log("heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
        // totalMemory is the memory the Java runtime currently holds, maxMemory is its upper
        // limit, and freeMemory is the unused part of totalMemory.
        NestDebug.Log("memory: allocated " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576.0)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576.0)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576.0)) + "MB free)");
    }
}
