// Stand-in for the TikTok Business SDK (not served by the registries here): only the members the SDK calls.
// Records tracked events in memory (getTrackedEvents) instead of sending them.
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.List;

public final class TikTokBusinessSdk {
    private static final int INIT_FAIL_NO_CONTEXT = 1;
    private static final int INIT_FAIL_NO_APP_ID = 2;
    private static final int INIT_FAIL_NO_ACCESS_TOKEN = 3;

    private static final List<TTBaseEvent> TRACKED = new ArrayList<>();
    private static volatile boolean initialized;
    private static volatile boolean trackStarted;

    private TikTokBusinessSdk() {
    }

    public enum LogLevel {
        NONE, INFO, WARN, DEBUG
    }

    public interface TTInitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * setTTAppId, enableAutoIapTrack, openDebugMode and setLogLevel only store fields that nothing
     * here reads, so they change nothing. In the TikTok SDK they set the TikTok app id, automatic
     * in-app purchase tracking, debug mode and log output.
     */
    public static class TTConfig {
        final Context context;
        final String accessToken;
        String appId;
        String ttAppId;
        boolean autoIapTrack;
        boolean debugMode;
        LogLevel logLevel = LogLevel.NONE;

        public TTConfig(Context context, String accessToken) {
            this.context = context;
            this.accessToken = accessToken;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig enableAutoIapTrack() {
            this.autoIapTrack = true;
            return this;
        }

        public TTConfig openDebugMode() {
            this.debugMode = true;
            return this;
        }

        public TTConfig setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static void initializeSdk(TTConfig config, TTInitCallback callback) {
        int code = 0;
        String message = null;
        if (config == null || config.context == null) {
            code = INIT_FAIL_NO_CONTEXT;
            message = "Context must not be null";
        } else if (config.appId == null || config.appId.isEmpty()) {
            code = INIT_FAIL_NO_APP_ID;
            message = "App id must not be empty";
        } else if (config.accessToken == null || config.accessToken.isEmpty()) {
            code = INIT_FAIL_NO_ACCESS_TOKEN;
            message = "Access token must not be empty";
        }
        initialized = code == 0;
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.success();
        } else {
            callback.fail(code, message);
        }
    }

    public static void startTrack() {
        if (initialized) {
            trackStarted = true;
        }
    }

    public static void trackTTEvent(TTBaseEvent event) {
        if (!initialized || event == null) {
            return;
        }
        synchronized (TRACKED) {
            TRACKED.add(event);
        }
    }

    // Test-only: whether initializeSdk succeeded, whether startTrack ran after it, and the events recorded since.
    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isTrackStarted() {
        return trackStarted;
    }

    public static List<TTBaseEvent> getTrackedEvents() {
        synchronized (TRACKED) {
            return new ArrayList<>(TRACKED);
        }
    }

    public static void clearTrackedEvents() {
        synchronized (TRACKED) {
            TRACKED.clear();
        }
    }
}
