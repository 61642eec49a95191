/*
 * Shows SDK-styled toasts at the top or bottom of the screen. Each public method forwards to
 * showToast, which drops empty text on the calling thread and posts the rest to the main looper.
 * There it inflates the custom layout with the SDK's localised context, sets the text, duration
 * and gravity, and shows the toast; when no context is available, nothing is shown.
 */
package vlive.sdk.game.feature.gui.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import vlive.sdk.game.R;
import vlive.sdk.game.utils.ActivityRetriever;

/**
 * Toasts with the SDK's own view. Callers may be on any thread; the toast is always shown from the
 * main thread. Empty messages are ignored.
 */
public class ToastExt {
    private static final int TOAST_OFFSET_DP = 64;
    /**
     * Bound to the main looper when the class loads, so posts from background threads run on the
     * UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToastBottom(String message) {
        showToast(message, Gravity.BOTTOM, Toast.LENGTH_LONG);
    }

    public static void showToastTop(String message) {
        showToast(message, Gravity.TOP, Toast.LENGTH_LONG);
    }

    public static void showToastBottomDuration(String message, int duration) {
        showToast(message, Gravity.BOTTOM, duration);
    }

    private static void showToast(String message, int gravity, int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        mainHandler.post(() -> {
            // The localised context, so the layout follows the SDK language.
            Context context = ActivityRetriever.getInstance().getContextLocal();
            if (context == null) {
                return;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
            TextView txtToast = view.findViewById(R.id.txt_toast);
            txtToast.setText(message);

            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(duration);
            // Kept clear of the screen edge, about where the system toast sits.
            int yOffset = (int) (TOAST_OFFSET_DP * context.getResources().getDisplayMetrics().density);
            // The horizontal centre flag is added to the requested vertical gravity, so toasts are
            // always centred left to right.
            toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, yOffset);
            toast.show();
        });
    }
}
