/*
 * Forwards events to VLiveTracking. VLiveTracking is initialised with the application when the
 * single instance is built, and again whenever isVLiveTrackingReady finds it not ready. Events are
 * not queued here: a false result from trackEvent is only logged, and the event is lost.
 */
package vlive.sdk.game.infrastructure;

import android.app.Application;

import com.google.gson.JsonObject;

import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;

import vn.vlive.sdk.tracking.game.VLiveTracking;

/**
 * Adapter track data to VLiveTracking.
 */
public class VLiveTrackingAdapter {
    private static final String TAG = "VLiveTrackingAdapter";
    private static VLiveTrackingAdapter instance;
    private final Application application = ActivityRetriever.getInstance().getApplication();

    private VLiveTrackingAdapter() {
        VLiveTracking.getInstance().init(application);
    }

    public static VLiveTrackingAdapter getInstance() {
        if (instance == null) {
            instance = new VLiveTrackingAdapter();
        }
        return instance;
    }

    /**
     * The base activity's onDestroy closes the tracking, so a game relaunched in the same process
     * initialises it again here.
     */
    public boolean isVLiveTrackingReady() {
        if (!VLiveTracking.getInstance().isReady()) {
            VLiveTracking.getInstance().init(application);
        }
        // Reports readiness after the re-init attempt, so false means the init did not succeed.
        return VLiveTracking.getInstance().isReady();
    }

    public void trackingEvent(String event) {
        trackingEvent(event, new JsonObject());
    }

    public void trackingEvent(String event, JsonObject params) {
        // A null params object is replaced with an empty JSON object, so trackEvent always
        // receives a non-null object.
        boolean isSent = VLiveTracking.getInstance().trackEvent(event, params == null ? new JsonObject() : params);
        if (!isSent) {
            LogExt.logE(TAG, "VLiveTracking not sent: " + event);
        }
    }
}
