/*
 * Single helper that reads the stored push-notification events, sends them all in one request
 * through NotificationRepository, and clears the store only when that request succeeds.
 */
package vlive.sdk.game.tracking.notificaiton;

import java.util.List;

import vlive.sdk.game.domain.repository.noti.NotificationRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.model.TrackingNotificationInfo;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * Sends the push-notification events stored in PREF_TRACKING_LIST once the SDK is up.
 */
public class NotificationTracking {
    private static final String TAG = "NotificationTracking";
    private static NotificationTracking instance;

    private NotificationTracking() {
    }

    public static NotificationTracking getInstance() {
        if (instance == null) {
            instance = new NotificationTracking();
        }
        return instance;
    }

    /**
     * The stored list is cleared only after the server accepts it, so a failed send is retried on
     * the next start.
     */
    public void trackingOnSdkCreate() {
        List<TrackingNotificationInfo> trackingList;
        try {
            trackingList = SharedPreferencesSdk.getInstance().getTrackingList();
        } catch (Exception e) {
            // Unreadable JSON would fail every start, so it is dropped.
            LogExt.logE(TAG, "tracking list error: " + e.getMessage());
            SharedPreferencesSdk.getInstance().clearTrackingList();
            return;
        }
        // When nothing is stored, no request is made.
        if (trackingList == null || trackingList.isEmpty()) return;

        // The whole list goes in one call. Any status other than SUCCESS keeps every event for the
        // next start.
        NotificationRepository.getInstance().trackingNotification(trackingList, resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                SharedPreferencesSdk.getInstance().clearTrackingList();
            }
        });
    }
}
