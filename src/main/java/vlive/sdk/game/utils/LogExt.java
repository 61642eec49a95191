/*
 * Thin static wrappers over android.util.Log at info and error level; each message is turned into
 * a string with String.valueOf before logging.
 */
package vlive.sdk.game.utils;

import android.util.Log;

public final class LogExt {
    private LogExt() {
    }

    /**
     * A null message is logged as "null" instead of making Log throw.
     */
    public static void logI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
