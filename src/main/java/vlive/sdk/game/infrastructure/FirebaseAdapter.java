/*
 * Wraps Firebase Analytics and Firebase Cloud Messaging in one lazily created instance. Building
 * it gets the FirebaseAnalytics object and starts an asynchronous fetch of the app-instance id.
 * getFirebaseAnalyticsId returns that id once it has arrived and starts another fetch while it is
 * still empty. setPushId subscribes the configured topics, then obtains the FCM token and stores
 * it. It registers the token with NotificationRepository only when it differs from the last token
 * the server accepted.
 */
package vlive.sdk.game.infrastructure;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.domain.repository.noti.NotificationRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * Adapter for Firebase Analytics events and the FCM push token.
 */
public class FirebaseAdapter {
    private static final String TAG = "FirebaseAdapter";
    private static FirebaseAdapter instance;
    private final Application application = ActivityRetriever.getInstance().getApplication();
    private final FirebaseAnalytics firebaseAnalytics;
    /**
     * The app-instance id arrives asynchronously; "" until then.
     */
    private volatile String firebaseAnalyticsId = "";

    private FirebaseAdapter() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        fetchFirebaseAnalyticsId();
    }

    public static FirebaseAdapter getInstance() {
        if (instance == null) {
            instance = new FirebaseAdapter();
        }
        return instance;
    }

    /**
     * Subscribes the stored app-config topics, saves the current token in PREF_PUSH_ID and
     * registers it once; PREF_REGISTERED_PUSH_ID holds the last token the server accepted.
     */
    public void setPushId() {
        SharedPreferencesSdk shared = SharedPreferencesSdk.getInstance();
        // A topic key that is missing or empty is skipped. Subscriptions are not awaited, so a
        // failed subscribe is not reported here.
        for (String topicKey : new String[]{PrefConstant.PREF_FCM_TOPICS_1, PrefConstant.PREF_FCM_TOPICS_2}) {
            String topic = shared.getString(topicKey, "");
            if (!TextUtils.isEmpty(topic)) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }
        }
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful() || TextUtils.isEmpty(task.getResult())) {
                LogExt.logE(TAG, "get push token failed");
                return;
            }
            String token = task.getResult();
            // Saved before the comparison, so PREF_PUSH_ID holds the newest token even when
            // registration is skipped or fails.
            shared.saveData(PrefConstant.PREF_PUSH_ID, token);
            // Example: if the new token equals the stored registered token, no request is sent. A
            // changed token, or no stored one, leads to registration.
            if (token.equals(shared.getString(PrefConstant.PREF_REGISTERED_PUSH_ID, ""))) {
                return;
            }
            NotificationRepository.getInstance().registerPushToken(token, resource -> {
                // Only a successful response records the token, so a failed registration is tried
                // again on the next setPushId call.
                if (resource.getStatus() == Status.SUCCESS) {
                    shared.saveData(PrefConstant.PREF_REGISTERED_PUSH_ID, token);
                }
            });
        });
    }

    /**
     * Synchronous: the cached id, or "" while the first fetch is running.
     */
    public String getFirebaseAnalyticsId() {
        // Each call made while the id is empty starts another fetch. The current call still
        // returns the empty value, because the result arrives later.
        if (TextUtils.isEmpty(firebaseAnalyticsId)) {
            fetchFirebaseAnalyticsId();
        }
        return firebaseAnalyticsId;
    }

    public void trackingEvent(String event) {
        // A null Bundle logs the event without parameters.
        firebaseAnalytics.logEvent(event, null);
    }

    public void trackingEvent(String event, Bundle bundle) {
        firebaseAnalytics.logEvent(event, bundle);
    }

    private void fetchFirebaseAnalyticsId() {
        firebaseAnalytics.getAppInstanceId().addOnCompleteListener(task -> {
            // A failed or empty result leaves the field unchanged, so the id stays empty until a
            // later fetch succeeds.
            if (task.isSuccessful() && !TextUtils.isEmpty(task.getResult())) {
                firebaseAnalyticsId = task.getResult();
            }
        });
    }
}
