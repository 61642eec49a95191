/*
 * Single lazily created helper. It asks HubRepository for today's retention event name and, when
 * one comes back, sends it through both TrackingFactory channels.
 */
package vlive.sdk.game.tracking;

import android.text.TextUtils;

import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.factory.TrackingFactory;

/**
 * After each login the server says whether today is a retention day (for example "af_retention_d1");
 * that name is then tracked as an event.
 */
public class RetentionTracking {
    private static RetentionTracking instance;

    private RetentionTracking() {
    }

    public static RetentionTracking getInstance() {
        if (instance == null) {
            instance = new RetentionTracking();
        }
        return instance;
    }

    public void startTrackingRetention() {
        HubRepository.getInstance().trackingRetention(resource -> {
            // A failed request or an empty name means today is not a retention day, so nothing is
            // tracked.
            if (resource.getStatus() != Status.SUCCESS || TextUtils.isEmpty(resource.getData())) {
                return;
            }
            TrackingFactory.getInstance().trackingEvent(resource.getData());
            // The same name goes to trackingEvent and to trackingVLive, in both cases without
            // parameters.
            TrackingFactory.getInstance().trackingVLive(resource.getData());
        });
    }
}
