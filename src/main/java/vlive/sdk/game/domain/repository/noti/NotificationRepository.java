/*
 * Sends push-token registrations and notification event reports through one lazily created
 * singleton that wraps a Retrofit NotificationApi. Both public methods build a map body with the
 * device and package fields from BaseRepository, then hand it to send. send picks the endpoint,
 * answers with an error when the API is missing or the params are rejected, and maps the wrapped
 * response to a Resource for the consumer. The API stays null when the factory gives no Retrofit,
 * and every call then fails at once.
 */
package vlive.sdk.game.domain.repository.noti;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.model.TrackingNotificationInfo;

/**
 * Push-token registration and push-notification event tracking, on the hub base URL.
 */
public class NotificationRepository extends BaseRepository {
    /**
     * Created by the first getInstance call and kept afterwards; the private constructor leaves
     * getInstance as the only way to get one.
     */
    private static NotificationRepository notificationRepository;
    private NotificationApi notificationApi;

    private NotificationRepository() {
        super();
        Retrofit retrofit = RetrofitFactory.getInstance().NotificationApiRepository();
        // With no Retrofit for this base URL the API field stays null, which isRepositoryCreated
        // reports and send turns into an immediate error.
        if (retrofit == null) return;
        notificationApi = retrofit.create(NotificationApi.class);
    }

    public static NotificationRepository getInstance() {
        if (notificationRepository == null) {
            notificationRepository = new NotificationRepository();
        }
        return notificationRepository;
    }

    @Override
    public boolean isRepositoryCreated() {
        return notificationApi != null;
    }

    /**
     * POST v2/notifications/tokens {token, deviceId, appPackage, platform}.
     */
    public void registerPushToken(String token, Consumer<Resource<Object>> consumer) {
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        body.put("deviceId", getDeviceId());
        body.put("appPackage", getPackageId());
        body.put("platform", getPlatformOS());
        // true selects the token endpoint in send.
        send(body, true, consumer);
    }

    /**
     * POST v2/notifications/events {events: [{trackId, senderTrackId, event}], deviceId, appPackage}.
     */
    public void trackingNotification(List<TrackingNotificationInfo> events, Consumer<Resource<Object>> consumer) {
        Map<String, Object> body = new HashMap<>();
        body.put("events", events);
        body.put("deviceId", getDeviceId());
        body.put("appPackage", getPackageId());
        // false selects the events endpoint; unlike the token call, no platform field is sent.
        send(body, false, consumer);
    }

    private void send(Map<String, Object> body, boolean isToken, Consumer<Resource<Object>> consumer) {
        // isParamsInValidObject comes from BaseRepository; when it rejects the body, or the API
        // was never created, the consumer gets an error and no request is made.
        if (notificationApi == null || isParamsInValidObject(body)) {
            consumer.accept(Resource.error());
            return;
        }
        callApi(isToken ? notificationApi.registerPushToken(body) : notificationApi.trackingNotification(body), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<Object> response = resource.getData();
                    // SUCCESS only means the HTTP call went through; the envelope code must also
                    // be 0, otherwise the code and message go to handleErrorCode along with the
                    // consumer.
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(response.getData()));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                // Loading is passed on as a plain loading resource, so consumers may see it before
                // the final result.
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }
}
