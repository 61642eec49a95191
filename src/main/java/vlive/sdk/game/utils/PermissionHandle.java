/*
 * Requests the notification permission from the game's base activity, with a counter in
 * SharedPreferencesSdk that stops requests after the allowed number. The checks run in this order:
 * Android version, a live activity, a permission already granted, then the counter. Only when all
 * of them pass is the counter lowered and the system dialog requested.
 */
package vlive.sdk.game.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.feature.gui.help.ToastExt;

/**
 * Asks for the notification permission (Android 13+) after login, at most MAX_REQUEST times in
 * total; PREF_MAX_REQUEST_PERMISSION_NOTIFICATION holds the requests left.
 */
public class PermissionHandle implements IValidationHandle {
    private static final String TAG = "PermissionHandle";
    private static final int MAX_REQUEST = 2;
    private static final int REQUEST_CODE_NOTIFICATION = 1001;
    private static PermissionHandle instance;

    private PermissionHandle() {
    }

    public static PermissionHandle getInstance() {
        if (instance == null) {
            instance = new PermissionHandle();
        }
        return instance;
    }

    public void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;

        // The game's activity: the SDK screen closes right after login.
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity == null || activity.isFinishing()) return;

        // If the permission is already granted, the method returns without touching the counter.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        SharedPreferencesSdk shared = SharedPreferencesSdk.getInstance();
        // A missing key reads as MAX_REQUEST. Example: the first call reads 2, saves 1 and asks;
        // the second saves 0 and asks; the third finds 0 and only shows the toast.
        int requestLeft = shared.getInteger(PrefConstant.PREF_MAX_REQUEST_PERMISSION_NOTIFICATION, MAX_REQUEST);
        if (requestLeft <= 0) {
            LogExt.logI(TAG, "max request permission notification");
            ToastExt.showToastBottom(validationHandle.getString(R.string.text_validation_max_request_permission_notification));
            return;
        }
        // The counter is lowered before the dialog is requested, so each request counts even if
        // the user dismisses it.
        shared.saveData(PrefConstant.PREF_MAX_REQUEST_PERMISSION_NOTIFICATION, requestLeft - 1);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATION);
    }
}
