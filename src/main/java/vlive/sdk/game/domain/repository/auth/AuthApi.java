/*
 * Declares the Retrofit endpoints for accounts: OAuth2 token issue, refresh and revocation,
 * profile, passport, password and username updates, deactivation, email and phone OTP,
 * registration, and the forgot-password steps. Each method returns an unexecuted Call wrapping a
 * BaseResponse envelope of the shape that BaseRepository.callApiData checks. Form endpoints send
 * their map as url-encoded fields. Calls tagged RequiresAuthAccessToken are set apart from the
 * untagged token, registration and forgot-password endpoints.
 */
package vlive.sdk.game.domain.repository.auth;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import vlive.sdk.game.domain.annotation.RequiresAuthAccessToken;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.model.AuthWrapper;
import vlive.sdk.game.model.ConfirmedOtp;
import vlive.sdk.game.model.OtpWrapper;
import vlive.sdk.game.model.UserWrapper;
import vlive.sdk.game.model.VerifyForgotPasswordWrapper;

public interface AuthApi {

    /**
     * login and refreshTokenAccount post to the same token path, so only the fields supplied in
     * the map tell the two requests apart.
     */
    @FormUrlEncoded
    @POST("oauth2/token")
    Call<BaseResponse<AuthWrapper>> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("oauth2/token")
    Call<BaseResponse<AuthWrapper>> refreshTokenAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("oauth2/token/revocation")
    Call<BaseResponse<String>> logOutAccount(@FieldMap Map<String, String> params);

    /**
     * updateName and updateBirthday share this profile path; which field changes depends solely on
     * the map contents.
     */
    @FormUrlEncoded
    @RequiresAuthAccessToken
    @POST("accounts/update/profile")
    Call<BaseResponse<Object>> updateName(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @RequiresAuthAccessToken
    @POST("accounts/update/passport")
    Call<BaseResponse<Object>> updatePassport(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @RequiresAuthAccessToken
    @POST("accounts/update/profile")
    Call<BaseResponse<Object>> updateBirthday(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @RequiresAuthAccessToken
    @POST("accounts/update/profile_and_passport")
    Call<BaseResponse<Object>> updateFullUserInfo(@FieldMap Map<String, String> params);

    /**
     * This is a GET with no fields, so it omits FormUrlEncoded, which Retrofit requires only
     * alongside field parameters.
     */
    @GET("oauth2/me")
    @RequiresAuthAccessToken
    Call<BaseResponse<UserWrapper>> getUserInfo();

    @FormUrlEncoded
    @RequiresAuthAccessToken
    @POST("accounts/deactivate")
    Call<BaseResponse<String>> deleteAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @RequiresAuthAccessToken
    @POST("accounts/update/password")
    Call<BaseResponse<Object>> changePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @RequiresAuthAccessToken
    @POST("accounts/update/username")
    Call<BaseResponse<Object>> transferAccount(@FieldMap Map<String, String> params);

    /**
     * The OTP calls take Object values, which Retrofit converts to string fields. A null value in
     * a FieldMap makes Retrofit throw when the request is built.
     */
    @FormUrlEncoded
    @RequiresAuthAccessToken
    @POST("accounts/otp/email")
    Call<BaseResponse<Object>> sendOtpEmail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @RequiresAuthAccessToken
    @POST("accounts/otp/email/confirm")
    Call<BaseResponse<ConfirmedOtp>> verifyOtpEmail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @RequiresAuthAccessToken
    @POST("accounts/otp/phone")
    Call<BaseResponse<Object>> sendOtpPhone(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @RequiresAuthAccessToken
    @POST("accounts/otp/phone/confirm")
    Call<BaseResponse<ConfirmedOtp>> verifyOtpPhone(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("auth/register")
    Call<BaseResponse<Object>> register(@FieldMap Map<String, String> params);

    /**
     * The three forgot-password steps (send, verify and update) carry no token annotation, unlike
     * the account-update calls above.
     */
    @FormUrlEncoded
    @POST("auth/forgot-password/send-otp")
    Call<BaseResponse<OtpWrapper>> forgotPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth/forgot-password/verify-otp")
    Call<BaseResponse<VerifyForgotPasswordWrapper>> verifyOtpForgotPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth/forgot-password/update-password")
    Call<BaseResponse<Object>> updatePasswordForgot(@FieldMap Map<String, String> params);
}
