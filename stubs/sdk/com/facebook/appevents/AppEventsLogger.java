// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): app events are kept in memory, not sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> LOGGED = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (LOGGED) {
            // Keeps only the name, in memory; Facebook's logger also sends parameters.
            LOGGED.add(eventName);
        }
    }

    public static List<String> getLoggedEvents() {
        synchronized (LOGGED) {
            return new ArrayList<>(LOGGED);
        }
    }
}
