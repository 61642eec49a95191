// Stand-in for the maker's own tracking library vn.vlive.sdk.tracking.game (never fetched): it sends nothing and
// records, in memory, the events tracked while it is ready (between init and closeTracking) for tests to read.
package vn.vlive.sdk.tracking.game;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import vn.vlive.sdk.tracking.game.model.AppsflyerConfig;

public final class VLiveTracking {
    private static final VLiveTracking INSTANCE = new VLiveTracking();

    private final List<TrackedEvent> events = new ArrayList<>();
    private volatile boolean ready;
    private volatile String accessToken;
    private volatile Long userId;
    private volatile String userName;
    private volatile String adId;
    private volatile AppsflyerConfig appsflyerConfig;

    private VLiveTracking() {
    }

    public static VLiveTracking getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean trackEvent(String name, JsonObject data) {
        if (!ready || name == null || name.isEmpty()) {
            return false;
        }
        TrackedEvent event = new TrackedEvent(name, data == null ? new JsonObject() : data.deepCopy(), userId, adId);
        synchronized (events) {
            events.add(event);
        }
        return true;
    }

    public void setUserInfo(String accessToken, Long userId, String userName) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.userName = userName;
    }

    public void clearUserInfo() {
        accessToken = null;
        userId = null;
        userName = null;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAppsflyerConfig(AppsflyerConfig appsflyerConfig) {
        this.appsflyerConfig = appsflyerConfig;
    }

    public synchronized void closeTracking() {
        ready = false;
    }

    // Test-only readers of what the SDK handed over.
    public List<TrackedEvent> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void clearTrackedEvents() {
        synchronized (events) {
            events.clear();
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAdId() {
        return adId;
    }

    public AppsflyerConfig getAppsflyerConfig() {
        return appsflyerConfig;
    }

    public static final class TrackedEvent {
        private final String name;
        private final JsonObject data;
        private final Long userId;
        private final String adId;

        TrackedEvent(String name, JsonObject data, Long userId, String adId) {
            this.name = name;
            this.data = data;
            this.userId = userId;
            this.adId = adId;
        }

        public String getName() {
            return name;
        }

        public JsonObject getData() {
            return data.deepCopy();
        }

        public Long getUserId() {
            return userId;
        }

        public String getAdId() {
            return adId;
        }

        @Override
        public String toString() {
            return name + data;
        }
    }
}
