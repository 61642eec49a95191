// Stand-in for Firebase Analytics: events go to Google's servers for a Firebase project, which can't be had
// here. Events and their parameters are kept in memory; the app-instance id is made once per process.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");
    private final List<String> events = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(name);
        // Nothing is checked or sent; Firebase drops events with names over 40 characters or
        // reserved prefixes.
        this.params.add(params == null ? null : new Bundle(params));
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    /** The parameters of the latest event of this name, or null. */
    public synchronized Bundle getLastParams(String name) {
        int i = events.lastIndexOf(name);
        return i < 0 ? null : params.get(i);
    }
}
