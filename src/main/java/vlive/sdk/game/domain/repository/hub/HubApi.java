/*
 * Declares the Retrofit endpoints of the game hub service: game authentication, character mapping,
 * app config lookup, retention tracking, news posts, in-app product listing, and the signed gift
 * check and receive calls. Map bodies go through the converter via @Body, and query values are
 * appended to the URL. Endpoints are tagged RequiresAuthIdToken or RequiresAuthAccessToken, while
 * the app-config lookup carries neither tag.
 */
package vlive.sdk.game.domain.repository.hub;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import vlive.sdk.game.domain.annotation.RequiresAuthAccessToken;
import vlive.sdk.game.domain.annotation.RequiresAuthIdToken;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.model.CheckCharacterGiftDto;
import vlive.sdk.game.model.ConfigMaintenanceWrapper;
import vlive.sdk.game.model.NotificationDto;
import vlive.sdk.game.model.NotificationsDto;
import vlive.sdk.game.model.ProductWrapper;
import vlive.sdk.game.model.ReceiveGiftDto;
import vlive.sdk.game.model.TrackingRetentionWrapper;

public interface HubApi {

    //--- AUTHENTICATION ---
    @POST("auth/authenticate")
    @RequiresAuthIdToken
    Call<BaseResponse<String>> authenGame(@Body Map<String, String> body);

    @POST("service-account-character/on-selected")
    @RequiresAuthIdToken
    Call<BaseResponse<String>> mapUser(@Body Map<String, String> body);

    //--- CONFIG MAINTENANCE ---
    @GET("service/app-config")
    Call<BaseResponse<ConfigMaintenanceWrapper>> getConfigMaintenance(
            @Query("appPackage") String appPackage,
            @Query("platform") String platform,
            @Query("version") String version);


    //--- TRACKING RETENTION ---
    @GET("auth/retention-day")
    @RequiresAuthIdToken
    Call<BaseResponse<TrackingRetentionWrapper>> trackingRetention(@QueryMap Map<String, String> params);

    //--- GET NOTIFICATION ---
    @GET("news/posts")
    @RequiresAuthIdToken
    Call<BaseResponse<NotificationsDto>> getListNotification(@QueryMap Map<String, String> params);

    //--- GET NOTIFICATION DETAIL ---
    @GET("news/posts/{id}")
    @RequiresAuthIdToken
    Call<BaseResponse<NotificationDto>> getNotificationDetail(@Path("id") int id, @Query("appPackage") String appPackage);

    //--- GET IN-APP PRODUCTS ---
    @GET("payment/GetIapProduct")
    @RequiresAuthIdToken
    Call<BaseResponse<List<ProductWrapper>>> getListProducts(@Query("appPackage") String appPackage, @Query("platform") String platform);

    //--- CHECK CHARACTER GIFT ---
    @GET("v2/security-verify-gift/check")
    @RequiresAuthAccessToken
    Call<BaseResponse<CheckCharacterGiftDto>> checkCharacterGift(
            @Header("x-sign-ver") String xSignVer,
            @Header("x-sign-tsm") Long xSignTsm,
            @Header("x-sign-rand") String xSignRand,
            @Header("x-sign-val") String xSignVal,
            @Query("appId") String appId,
            @Query("appPackage") String appPackage,
            @Query("serverId") String serverId,
            @Query("characterId") String characterId
    );

    /**
     * Takes a prebuilt RequestBody rather than a map, so the bytes sent are exactly those the
     * caller built. As with checkCharacterGift, the caller supplies all four x-sign headers for
     * each request.
     */
    @POST("v2/security-verify-gift/receive")
    @RequiresAuthAccessToken
    Call<BaseResponse<ReceiveGiftDto>> receiveGift(
            @Header("x-sign-ver") String xSignVer,
            @Header("x-sign-tsm") Long xSignTsm,
            @Header("x-sign-rand") String xSignRand,
            @Header("x-sign-val") String xSignVal,
            @Body RequestBody body);

}
