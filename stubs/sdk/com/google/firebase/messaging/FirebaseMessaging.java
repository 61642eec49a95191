// Stand-in for Firebase Cloud Messaging: push tokens and topics come from Google's FCM servers and a Firebase
// project, which can't be had here. The token is made once per process; topics are kept in memory.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = "fcm-" + UUID.randomUUID();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        // Takes any topic, null included; Firebase fails names outside its allowed characters.
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }
}
