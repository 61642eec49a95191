package vlive.sdk.game.domain.repository.noti;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import vlive.sdk.game.domain.base.BaseResponse;

/**
 * Hub notification endpoints, JSON bodies, no token.
 */
public interface NotificationApi {
    @POST("v2/notifications/tokens")
    Call<BaseResponse<Object>> registerPushToken(@Body Map<String, Object> body);

    @POST("v2/notifications/events")
    Call<BaseResponse<Object>> trackingNotification(@Body Map<String, Object> body);
}
