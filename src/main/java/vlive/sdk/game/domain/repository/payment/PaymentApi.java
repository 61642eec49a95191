/*
 * Retrofit endpoint contract for the payment flow: a plain-text client IP lookup, a geo lookup
 * that posts that IP in a map body, and order creation and confirmation, which both take a
 * prebuilt JSON RequestBody and wrap the reply in BaseResponse.
 */
package vlive.sdk.game.domain.repository.payment;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import vlive.sdk.game.domain.annotation.RequiresAuthAccessToken;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.model.CreateOrderWrapper;
import vlive.sdk.game.model.GeoIpWrapper;

public interface PaymentApi {
    @GET("authen-service/infos/getclientip")
    Call<String> getIpV4();

    @POST("geoip-service/api")
    Call<GeoIpWrapper> getGeoIp(@Body Map<String, String> body);

    @POST("payment-service/gate/api/iap/initorder_oidc")
    @RequiresAuthAccessToken
    Call<BaseResponse<CreateOrderWrapper>> createPayment(@Body RequestBody params);



    @POST("payment-service/gate/api/iap/confirm_oidc")
    @RequiresAuthAccessToken
    Call<BaseResponse<Object>> confirmPayment(@Body RequestBody params);



}
