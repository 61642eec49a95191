/*
 * Base of the use cases: it gives them the Application, a debounce keyed by the calling method,
 * and the birthday format conversion. A subclass calls isFastAction at the top of a public action
 * and returns early on true; convertTypeDate turns the date picker text into the ISO form before
 * sending it.
 */
package vlive.sdk.game.feature.usecase;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;

/**
 * Shared base of the use cases: validation access, the Application, a tap debounce and the birthday
 * conversion.
 */
public abstract class BaseUserCase implements IValidationHandle {
    private static final String TAG = "BaseUserCase";
    /**
     * Taps closer than this to the last accepted action are dropped.
     */
    private static final long TIME_FAST_ACTION = 500;

    /**
     * Read once, when the use case is constructed (after setActivity).
     */
    protected final Application application = ActivityRetriever.getInstance().getApplication();

    /**
     * Last accepted time per action key; it grows by one entry for each distinct action ever
     * called.
     */
    private final Map<String, Long> lastActionTimes = new HashMap<>();

    /**
     * True for a repeat of the same action (the calling method) inside TIME_FAST_ACTION; the caller
     * then returns without a callback. Keyed by action, so one action may start another, as
     * changePassword ends with logOut. Only accepted actions move the reference time.
     */
    protected boolean isFastAction() {
        // Index 0 is isFastAction itself, so index 1 is the use-case method that called it, and
        // that method's class and name form the key.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String action = caller.getClassName() + "." + caller.getMethodName();
        // elapsedRealtime is used so a change of the wall clock cannot block or release actions.
        long now = SystemClock.elapsedRealtime();
        Long last = lastActionTimes.get(action);
        // With logIn accepted at 1000 ms, a tap at 1300 is dropped (300 < 500) and the reference
        // stays 1000, so a tap at 1600 passes.
        if (last != null && now - last < TIME_FAST_ACTION) {
            return true;
        }
        lastActionTimes.put(action, now);
        return false;
    }

    /**
     * dd/MM/yyyy from the date picker to ISO-8601 at local midnight with its offset, for example
     * "15/01/1990" gives "1990-01-15T00:00:00+07:00" on a GMT+7 device, so
     * AppDateTimeFormatter.formatDate shows the same day again. Unparsable text is sent unchanged.
     */
    protected String convertTypeDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        try {
            SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            // Strict parsing rejects dates such as 31/02/1990 instead of rolling them over into
            // March.
            input.setLenient(false);
            Date parsed = input.parse(date.trim());
            // XXX writes the device zone's offset with a colon, as +07:00; the time is midnight
            // because the input has no time part.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(parsed);
        } catch (ParseException e) {
            LogExt.logE(TAG, "convertTypeDate: " + e.getMessage());
            return date;
        }
    }
}
