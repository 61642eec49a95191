/*
 * Wraps the account server's login, token, recovery and profile endpoints behind callback methods
 * that each build a flat parameter map, send it through the Retrofit AuthApi with the inherited
 * callApi, and turn the reply into a Resource for the caller's Consumer. Every request carries the
 * device id, OS and OS version, plus the IPv4 address when one is known; login and token calls
 * also add scope and client credentials. Replies are read the same way throughout: status SUCCESS
 * with server code 0 is success, any other code goes to handleErrorCode, transport failures go to
 * handleError, and LOADING is usually forwarded. All login grants share callApiLogin, which stores
 * tokens, resolves the user's id and name, and updates tracking and the SDK's authentication
 * listener; forceLogout undoes that shared state. The forgot-password flow depends on call order,
 * because the token saved by verifyOtpForgotPassword is read back by updatePasswordForgot.
 */
package vlive.sdk.game.domain.repository.auth;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.JsonObject;
import com.tiktok.appevents.base.EventName;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Retrofit;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.AuthenticationListener;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.crypto.MD5;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.usecase.InfoUserCase;
import vlive.sdk.game.feature.usecase.TrackingEventUserCase;
import vlive.sdk.game.infrastructure.AppsflyerAdapter;
import vlive.sdk.game.infrastructure.FacebookAdapter;
import vlive.sdk.game.infrastructure.TikTokAdapter;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.model.AuthWrapper;
import vlive.sdk.game.model.CheckLoginState;
import vlive.sdk.game.model.ConfirmedOtp;
import vlive.sdk.game.model.OtpWrapper;
import vlive.sdk.game.model.UserInfo;
import vlive.sdk.game.model.UserWrapper;
import vlive.sdk.game.model.VerifyForgotPasswordWrapper;
import vlive.sdk.game.tracking.TimePlayTracking;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;

import vn.vlive.sdk.tracking.game.VLiveTracking;

/**
 * Extends BaseRepository, which supplies callApi, handleError, handleErrorCode, isParamsInValid,
 * the client and device getters, and the shared, tokenManager and validationHandle objects used
 * throughout this class.
 */
public class AuthRepository extends BaseRepository {

    /**
     * Created lazily by getInstance and then reused, so every caller shares one authApi and one
     * set of inherited helpers.
     */
    private static AuthRepository authRepository;
    /**
     * Stays null when RetrofitFactory has no auth Retrofit. The request methods call it directly,
     * so isRepositoryCreated must be true before any of them runs.
     */
    private AuthApi authApi;
    /**
     * Log tag for the refresh-message log and the Google sign-out notice.
     */
    private static final String TAG = "AuthRepository";

    public AuthRepository() {
        super();
        // If the factory returns null the constructor exits early, leaving authApi null instead of
        // throwing.
        Retrofit retrofitAuth = RetrofitFactory.getInstance().AuthApiRepository();
        if (retrofitAuth == null) return;
        authApi = retrofitAuth.create(AuthApi.class);
    }

    /**
     * The instance is built on the first call only; later calls return that same object even when
     * its authApi ended up null, so a repository built before the Retrofit setup stays without an
     * API.
     */
    public static AuthRepository getInstance() {
        if (authRepository == null) {
            authRepository = new AuthRepository();
        }
        return authRepository;
    }

    @Override
    public boolean isRepositoryCreated() {
        return authApi != null;
    }

    /**
     * Password-grant login. The remembered credentials are changed only when the whole login,
     * including the user lookup inside callApiLogin, ends in SUCCESS, so a failed attempt leaves
     * any earlier saved login as it was.
     */
    public void loginAccount(String account, String password, boolean isRememberLogin, Consumer<Resource<String>> consumer) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("grant_type", "password");
        mapParams.put("username", account);
        mapParams.put("password", password);
        mapParams.put("scope", getScope());
        mapParams.put("client_id", getClientId());
        mapParams.put("client_secret", getClientSecret());

        // The device fields are added to every request in this class, so each call site repeats
        // the same four puts.
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        // getIpV4 is read twice; when it is empty the ip key is left out of the map rather than
        // sent blank.
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        // isParamsInValid receives the finished map, client and device fields included; when it
        // rejects the map no request is made and the caller gets the generic can-not-login dialog.
        if (isParamsInValid(mapParams)) {
            consumer.accept(Resource.errorDialogOneAction(validationHandle.getString(R.string.text_can_not_login)));
            return;
        }

        // Wraps the caller's consumer so the remember choice is applied before the result is
        // passed on; every other status, LOADING and errors included, reaches the caller
        // unchanged. The label vtvlive_id is what login-error tracking records for this path.
        callApiLogin(mapParams, resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                if (isRememberLogin) {
                    savePassInfoLogin(account, password);
                } else {
                    clearPassInfoLogin();
                }
            }
            consumer.accept(resource);
        }, "vtvlive_id");
    }


    /**
     * Social grant with provider facebook and the caller's provider token. It shares validation
     * and callApiLogin with the other grants and is labelled Facebook in error tracking; no
     * remembered-login handling happens here.
     */
    public void loginFacebook(String token, Consumer<Resource<String>> consumer) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("grant_type", "social");
        mapParams.put("provider", "facebook");
        mapParams.put("token", token);

        mapParams.put("scope", getScope());
        mapParams.put("client_id", getClientId());
        mapParams.put("client_secret", getClientSecret());

        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        if (isParamsInValid(mapParams)) {
            consumer.accept(Resource.errorDialogOneAction(validationHandle.getString(R.string.text_can_not_login)));
            return;
        }
        callApiLogin(mapParams, consumer, "Facebook");
    }


    /**
     * Same social grant as loginFacebook with provider google, labelled Google in error tracking.
     */
    public void loginGoogle(String token, Consumer<Resource<String>> consumer) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("grant_type", "social");
        mapParams.put("provider", "google");
        mapParams.put("token", token);

        mapParams.put("scope", getScope());
        mapParams.put("client_id", getClientId());
        mapParams.put("client_secret", getClientSecret());

        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }
        if (isParamsInValid(mapParams)) {
            consumer.accept(Resource.errorDialogOneAction(validationHandle.getString(R.string.text_can_not_login)));
            return;
        }
        callApiLogin(mapParams, consumer, "Google");
    }


    /**
     * The fast_login grant carries no user credentials at all, only the client and device fields,
     * and is labelled Fast in error tracking.
     */
    public void fastLogin(Consumer<Resource<String>> consumer) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("grant_type", "fast_login");

        mapParams.put("scope", getScope());
        mapParams.put("client_id", getClientId());
        mapParams.put("client_secret", getClientSecret());

        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        if (isParamsInValid(mapParams)) {
            consumer.accept(Resource.errorDialogOneAction(validationHandle.getString(R.string.text_can_not_login)));
            return;
        }
        callApiLogin(mapParams, consumer, "Fast");
    }

    /**
     * Shared completion for every login grant. On SUCCESS with code 0 and a token wrapper it
     * stores the tokens, then resolves the user; only once the user is known does it set the
     * customer id, persist id and name, hand the access token to VLiveTracking, notify the
     * listener and finally deliver the user name to the caller.
     */
    private void callApiLogin(Map<String, String> mapParams, Consumer<Resource<String>> consumer, String loginMethod) {
        // callApi reports through this lambda with a status of SUCCESS, ERROR or LOADING, and each
        // branch below ends in exactly one consumer call.
        callApi(authApi.login(mapParams), resourceLogin -> {
            switch (resourceLogin.getStatus()) {
                case SUCCESS:
                    BaseResponse<AuthWrapper> response = resourceLogin.getData();
                    // A transport SUCCESS still needs server code 0 to count as a login; any other
                    // code is treated as a rejected login.
                    if (response.getCode() == 0) {
                        AuthWrapper authWrapper = response.getData();
                        if (authWrapper != null) {
                            // Tokens are bound before the user lookup, so when the ID token cannot
                            // be decoded the profile request in getUserInfo is sent after the new
                            // tokens are stored.
                            saveTokenUser(authWrapper);
                            getUserInfo(authWrapper.getIdToken(), userInfo -> {
                                // A null user means the profile fallback failed; the tokens just
                                // bound stay stored, but the caller sees a login error.
                                if (userInfo == null) {
                                    consumer.accept(Resource.errorDialogOneAction(validationHandle.getString(R.string.text_can_not_login)));
                                    return;
                                }
                                AppsflyerAdapter.getInstance().setCustomerId(userInfo.getUserId());

                                // Id and name are persisted here so that later refreshes and
                                // checkLogin can read them from tokenManager without decoding the
                                // ID token again.
                                tokenManager.saveUserId(userInfo.getUserId());
                                tokenManager.saverUserName(userInfo.getUserName());

                                VLiveTracking.getInstance().setUserInfo(authWrapper.getAccessToken(), userInfo.getUserId(), userInfo.getUserName());

                                // The listener runs before the consumer, so the host app receives
                                // the user and all three tokens before the login screen gets its
                                // result.
                                onLoginSuccessCallBack(userInfo, authWrapper.getAccessToken(), authWrapper.getRefreshToken(), authWrapper.getIdToken());
                                consumer.accept(Resource.success(userInfo.getUserName()));
                            });
                        } else {
                            consumer.accept(Resource.errorDialogOneAction(validationHandle.getString(R.string.text_can_not_login)));
                        }
                    } else {
                        // The server code is recorded as text, for example code 12 becomes "12",
                        // together with the method label and the server message, before
                        // handleErrorCode builds the caller's error.
                        TrackingEventUserCase.getInstance().trackingLoginError(loginMethod, String.valueOf(response.getCode()), response.getMessage());
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                // Transport errors go to handleError first and are tracked afterwards, using the
                // Resource's status code and message since there is no server code.
                case ERROR:
                    handleError(resourceLogin, consumer);
                    TrackingEventUserCase.getInstance().trackingLoginError(loginMethod, String.valueOf(resourceLogin.getStatusCode()), resourceLogin.getMessage());

                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }

    /**
     * Does nothing when the host app registered no AuthenticationListener.
     */
    private void onLoginSuccessCallBack(UserInfo userInfo, String accessToken, String refreshToken, String idToken) {
        AuthenticationListener authenticationListener = VLiveSdkGame.getInstance().getAuthenticationListener();
        if (authenticationListener != null) {
            authenticationListener.onLoginSuccessful(userInfo, accessToken, refreshToken, idToken);
        }
    }

    /**
     * Same as onLoginSuccessCallBack, but for logout; forceLogout calls it last.
     */
    private void onLogoutSuccessCallBack() {
        AuthenticationListener authenticationListener = VLiveSdkGame.getInstance().getAuthenticationListener();
        if (authenticationListener != null) {
            authenticationListener.onLogoutSuccessful();
        }
    }

    private void clearPassInfoLogin() {
        shared.clearPassInfoLogin();
    }

    /**
     * Called when the caller asked to remember the login, which includes the login that register
     * starts with remember set to true.
     */
    private void savePassInfoLogin(String account, String password) {
        shared.savePassInfoLogin(account, password);
    }


    /**
     * Hands the whole wrapper to TokenManager.bindToken; the refresh path binds its new wrapper
     * the same way through the inherited tokenManager.
     */
    private void saveTokenUser(AuthWrapper authWrapper) {
        TokenManager.getInstance().bindToken(authWrapper);
    }


    /**
     * Sends the new account name and MD5.md5 of the password under passwordMd5, with no client
     * credentials. A rejected map yields a bare Resource.error() without a message, and success
     * carries a localized confirmation string instead of server data.
     */
    public void transferAccount(String newAccountName, String password, Consumer<Resource<String>> consumer) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("newAccountName", newAccountName);
        mapParams.put("passwordMd5", MD5.md5(password));
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        if (isParamsInValid(mapParams)) {
            consumer.accept(Resource.error());
            return;
        }

        callApi(authApi.transferAccount(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    // The raw BaseResponse is enough here because only its code and message are
                    // read.
                    BaseResponse response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(validationHandle.getString(R.string.text_message_transfer_success)));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }

    /**
     * First step of password recovery: sends the captcha token with the version tag and-v3, the
     * user's verifyInfo and the client id, and returns the server's OtpWrapper on code 0.
     */
    public void forgotPassword(String captchaTokenForgot, String verifyInfo, Consumer<Resource<OtpWrapper>> consumer) {
        Map<String, String> mapParams = new HashMap<>();

        mapParams.put("reCaptChaVer", "and-v3");
        mapParams.put("reCaptChaToken", captchaTokenForgot);
        mapParams.put("verifyInfo", verifyInfo);
        mapParams.put("client_id", getClientId());

        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        // A rejected map reports the can-not-forgot dialog text, not the login one.
        if (isParamsInValid(mapParams)) {
            consumer.accept(Resource.errorDialogOneAction(validationHandle.getString(R.string.text_can_not_forgot)));
            return;
        }

        callApi(authApi.forgotPassword(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<OtpWrapper> response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(response.getData()));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }


    /**
     * Second step of recovery. The token parameter is sent as verifyInfo alongside the OTP.
     */
    public void verifyOtpForgotPassword(String token, String otp, Consumer<Resource<VerifyForgotPasswordWrapper>> consumer) {
        // The stored PREF_KEY_OTP token is removed before anything else, so a failed or rejected
        // verification leaves no reset token from an earlier attempt for updatePasswordForgot to
        // pick up.
        shared.remove("PREF_KEY_OTP");
        Map<String, String> mapParams = new HashMap<>();

        mapParams.put("verifyInfo", token);
        mapParams.put("otp", otp);
        mapParams.put("client_id", getClientId());

        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());

        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        if (isParamsInValid(mapParams)) {
            consumer.accept(Resource.errorDialogOneAction(validationHandle.getString(R.string.text_can_not_send_otp)));
            return;
        }

        callApi(authApi.verifyOtpForgotPassword(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<VerifyForgotPasswordWrapper> response = resource.getData();
                    if (response.getCode() == 0) {
                        VerifyForgotPasswordWrapper data = response.getData();
                        // The reset token is persisted here; updatePasswordForgot reads it back
                        // from the same key, so it must only run after this succeeds.
                        shared.saveData("PREF_KEY_OTP", data.getToken());
                        consumer.accept(Resource.success(data));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }

    /**
     * Exchanges the stored refresh token for new tokens. LOADING is never forwarded here, so
     * callers only ever see the final result.
     */
    public void refreshTokenAccount(Consumer<Resource<AuthWrapper>> consumer) {
        String refreshToken = tokenManager.getRefreshToken();
        // Without a refresh token the session cannot be renewed, so the caller gets an error and
        // the user is then logged out locally.
        if (TextUtils.isEmpty(refreshToken)) {
            consumer.accept(Resource.error());
            forceLogout();
            return;
        }
        Map<String, String> mapParams = new HashMap<>();

        mapParams.put("grant_type", "refresh_token");
        mapParams.put("refresh_token", refreshToken);
        mapParams.put("client_id", getClientId());
        mapParams.put("client_secret", getClientSecret());

        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        // A rejected map returns an error without logging out, unlike the missing-token case
        // above.
        if (isParamsInValid(mapParams)) {
            consumer.accept(Resource.error());
            return;
        }
        callApi(authApi.refreshTokenAccount(mapParams), resource -> {

            // The server message is only logged, and only when data is present; it never reaches
            // the caller.
            if (resource.getStatus() == Status.SUCCESS) {
                BaseResponse<AuthWrapper> response = resource.getData();
                if (response.getData() != null) {
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        LogExt.logI(TAG, "refresh: " + response.getMessage());
                    }
                }
                switch (response.getCode()) {
                    case 0:
                        AuthWrapper authWrapper = response.getData();
                        // The new tokens replace the old ones, and tracking receives the new
                        // access token paired with the user id and name already stored by the last
                        // login or checkLogin.
                        tokenManager.bindToken(authWrapper);

                        VLiveTracking.getInstance().setUserInfo(authWrapper.getAccessToken(), tokenManager.getUserId(), tokenManager.getUserName());

                        consumer.accept(Resource.success(authWrapper));
                        break;
                    // These server codes end the session. forceLogout runs before the consumer
                    // hears of it, so by the time the token-empty toast is shown the local session
                    // is already cleared; -1008 and the group of 98, 85 and 86 behave identically.
                    case -1008:
                        forceLogout();
                        consumer.accept(Resource.errorToast(validationHandle.getString(R.string.text_token_empty_exception)));
                        break;
                    case 98:
                    case 85:
                    case 86:
                        forceLogout();
                        consumer.accept(Resource.errorToast(validationHandle.getString(R.string.text_token_empty_exception)));
                        break;
                    // Any other code is a plain error with no logout and no message.
                    default:
                        consumer.accept(Resource.error());
                        break;
                }
            }

            // Transport errors are also reported as a plain error; handleError is not used on this
            // path.
            if (resource.getStatus() == Status.ERROR) {
                consumer.accept(Resource.error());
            }
        });

    }


    /**
     * Revokes the access token, then the refresh token, on the server. Both calls have empty
     * callbacks, so neither their result nor their failure reaches anyone, and the local tokens
     * are left for forceLogout to clear.
     */
    public void signOut() {
        signOutAccessToken();
        signOutRefreshToken();
    }

    public void signOutAccessToken() {
        String accessToken = tokenManager.getAccessToken();
        // With no access token stored there is nothing to revoke, and no request is sent.
        if (TextUtils.isEmpty(accessToken)) return;

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", accessToken);
        mapParams.put("token_type_hint", "access_token");
        mapParams.put("client_id", getClientId());
        mapParams.put("client_secret", getClientSecret());

        // A rejected map also returns silently, without any callback to report it.
        if (isParamsInValid(mapParams)) return;

        callApi(authApi.logOutAccount(mapParams), resource -> {
        });
    }

    public void signOutRefreshToken() {
        // The refresh token is read from SharedPreferencesSdk here, while signOutAccessToken takes
        // the access token from tokenManager.
        String refreshToken = SharedPreferencesSdk.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) return;

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", refreshToken);
        mapParams.put("token_type_hint", "refresh_token");
        mapParams.put("client_id", getClientId());
        mapParams.put("client_secret", getClientSecret());

        if (isParamsInValid(mapParams)) return;

        callApi(authApi.logOutAccount(mapParams), resource -> {
        });
    }

    /**
     * Registers with a captcha token and then logs straight in. The same password is put under
     * both password and rePassword, so the two fields always match for requests from this method.
     */
    public void register(String captchaToken, String userName, String password, Consumer<Resource<String>> consumer) {
        Map<String, String> mapParams = new HashMap<>();

        mapParams.put("reCaptChaVer", "and-v3");
        mapParams.put("token", captchaToken);
        mapParams.put("username", userName);
        mapParams.put("password", password);
        mapParams.put("rePassword", password);

        mapParams.put("client_id", getClientId());
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        // Validation failures here use the inline text-error style rather than a dialog.
        if (isParamsInValid(mapParams)) {
            consumer.accept(Resource.errorTextError(validationHandle.getString(R.string.text_can_not_register)));
            return;
        }

        callApi(authApi.register(mapParams), resource -> {

            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse response = resource.getData();
                    if (response.getCode() == 0) {
                        // On code 0 a TikTok registration event is sent, the new account id and a
                        // login start are tracked, and then loginAccount runs with remember set to
                        // true; the caller's consumer therefore receives the login's LOADING and
                        // final result as the outcome of registration.
                        TikTokAdapter.getInstance().trackingTikTok(EventName.REGISTRATION.toString());
                        Object data = response.getData();
                        // The account id stays 0 unless the response data is a Number: a Double
                        // 1234.0 becomes 1234, while a string "1234" or null data leaves 0.
                        long idAcc = 0;
                        try {
                            if (data instanceof Number) {
                                idAcc = ((Number) data).longValue();
                            }
                        } catch (Exception ignored) {

                        }

                        TrackingEventUserCase.getInstance().trackingRegisterSuccess(String.valueOf(idAcc));
                        TrackingEventUserCase.getInstance().trackingLoginStart("vtvlive_id");
                        loginAccount(userName, password, true, consumer);
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });

    }


    /**
     * Both passwords leave as MD5.md5 values. Success carries a null payload, so callers rely on
     * the status alone.
     */
    public void changePassword(String oldPassword, String newPassword, Consumer<Resource<String>> consumer) {

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("oldPasswordMd5", MD5.md5(oldPassword));
        mapParams.put("newPasswordMd5", MD5.md5(newPassword));

        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());

        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        if (isParamsInValid(mapParams)) {
            consumer.accept(Resource.error());
            return;
        }

        callApi(authApi.changePassword(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(null));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }

    /**
     * Sends only the device fields, and the map goes to the server without an isParamsInValid
     * check.
     */
    public void deleteAccount(Consumer<Resource<String>> consumer) {

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());

        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        callApi(authApi.deleteAccount(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse response = resource.getData();
                    if (response.getCode() == 0) {
                        // The session is torn down only after server code 0; forceLogout fires the
                        // logout listener before the caller receives its success.
                        forceLogout();
                        consumer.accept(Resource.success(null));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }


    /**
     * Sends the passport value with the device fields; success carries a null payload and errors
     * go through the shared handlers.
     */
    public void updatePassport(String passport, Consumer<Resource<Object>> consumer) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("passport", passport);
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        callApi(authApi.updatePassport(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(null));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }


    /**
     * Confirms a stored session by fetching the full profile. On success it repeats the side
     * effects of a fresh login, using the tokens already held by tokenManager, and returns whether
     * tokenManager marks them as refreshed. Errors pass through with their error resource, and
     * LOADING is dropped.
     */
    public void checkLogin(Consumer<Resource<CheckLoginState>> consumer) {
        getFullUserInfo(resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                // The UserInfo is built from the profile's AccountID and AccountName, the same
                // claims getUserInfoFromToken reads from an ID token.
                UserInfo userInfo = new UserInfo(resource.getData().getAccountID(), resource.getData().getAccountName());
                AppsflyerAdapter.getInstance().setCustomerId(userInfo.getUserId());

                tokenManager.saveUserId(resource.getData().getAccountID());
                tokenManager.saverUserName(resource.getData().getAccountName());

                onLoginSuccessCallBack(userInfo, tokenManager.getAccessToken(), tokenManager.getRefreshToken(), tokenManager.getIdToken());

                consumer.accept(Resource.success(new CheckLoginState(tokenManager.getIsRefreshed(), userInfo)));
            }

            if (resource.getStatus() == Status.ERROR) {
                consumer.accept(Resource.error(resource.getErrorResource()));
            }
        });
    }


    /**
     * Fetches the profile with no parameters. On code 0 with data it updates InfoUserCase's copy
     * of the profile before the caller sees the wrapper, so that copy is current when the consumer
     * runs; code 0 with no data becomes a plain error.
     */
    public void getFullUserInfo(Consumer<Resource<UserWrapper>> consumer) {

        callApi(authApi.getUserInfo(), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<UserWrapper> response = resource.getData();
                    if (response.getCode() == 0) {
                        UserWrapper userWrapper = response.getData();
                        if (userWrapper != null) {
                            InfoUserCase.getInstance().updateUserProfile(userWrapper);
                            consumer.accept(Resource.success(userWrapper));
                        } else {
                            consumer.accept(Resource.error());
                        }
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }

    /**
     * Prefers the ID token's claims, which need no request, and in that case calls the consumer
     * synchronously. Only when decoding fails or hasInfoNull reports missing fields does it fall
     * back to getFullUserInfo, where LOADING is ignored and ERROR reaches the consumer as null.
     */
    public void getUserInfo(String idToken, Consumer<UserInfo> consumer) {
        UserInfo userInfo = getUserInfoFromToken(idToken);
        if (userInfo != null && !userInfo.hasInfoNull()) {
            consumer.accept(userInfo);
        } else {
            getFullUserInfo(resource -> {
                if (resource != null && resource.getStatus() == Status.SUCCESS) {
                    UserWrapper userWrapper = resource.getData();
                    if (userWrapper != null) {
                        consumer.accept(new UserInfo(userWrapper.getAccountID(), userWrapper.getAccountName()));
                    }
                } else if (resource != null && resource.getStatus() == Status.ERROR) {
                    // A failed user-info request reaches the consumer as null.
                    consumer.accept(null);
                }
            });
        }
    }

    /**
     * Returns null on any failure, whether a null token, a token that does not split into exactly
     * three parts, bad Base64 or bad JSON; every exception is caught and printed.
     */
    public UserInfo getUserInfoFromToken(String idToken) {
        try {
            // Reads the account fields from the JWT payload segment.
            String[] split = idToken.split("\\.");
            // split drops trailing empty strings, so "h.p.s" gives three parts and continues,
            // while "h.p." gives only two and returns null.
            if (split.length != 3) return null;
            // The middle part is decoded with the URL-safe alphabet, which uses '-' and '_' in
            // place of '+' and '/'.
            byte[] decodedBytes = Base64.decode(split[1], Base64.URL_SAFE);
            String decoded = new String(decodedBytes, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(decoded);
            // Missing claims do not fail here: optLong gives 0 and optString gives an empty
            // string, and the UserInfo is still returned.
            Long accountID = jsonObject.optLong("AccountID");
            String accountName = jsonObject.optString("AccountName");
            return new UserInfo(accountID, accountName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Local-only logout with no server call. The user id is captured first because clearToken
     * wipes it and the logout event needs it.
     */
    public void forceLogout() {
        Long userId = TokenManager.getInstance().getUserId();
        try {
            // Provider logouts sit inside the try so that an exception from either still lets the
            // finally block run; an exception from the Facebook logout does skip the Google
            // sign-out.
            FacebookAdapter.getInstance().logout();
            logOutGoogle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block always clears the tokens, the stored user data, the tracking user
            // and the play-time timer, sends the logout events, clears the account server info and
            // notifies the listener, in that order.
            TokenManager.getInstance().clearToken();
            shared.clearDataUser();

            VLiveTracking.getInstance().clearUserInfo();
            TimePlayTracking.getInstance().unregisterTimerTask();

            TrackingFactory.getInstance().trackingEvent("af_logout");
            // The VLive logout event carries the user id as a string when one was stored, so 1234
            // becomes the property userId with value "1234"; otherwise the event is sent without
            // data.
            if (userId != null) {
                JsonObject dataEventJson = new JsonObject();
                dataEventJson.addProperty("userId", String.valueOf(userId));
                TrackingFactory.getInstance().trackingVLive("af_logout", dataEventJson);
            } else {
                TrackingFactory.getInstance().trackingVLive("af_logout");
            }
            TrackingEventUserCase.getInstance().clearAccountServerInfo();
            onLogoutSuccessCallBack();
        }
    }

    /**
     * signOut must run first: it copies the access and refresh tokens into its request maps, and
     * forceLogout clears them right after. Reversing the order would leave nothing to revoke.
     */
    public void logOut() {
        signOut();
        forceLogout();
    }

    /**
     * Returns without action when the app info, the Application or the Google web client id is
     * missing.
     */
    private void logOutGoogle() {
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        Application application = ActivityRetriever.getInstance().getApplication();

        if (appInfo != null && application != null && !TextUtils.isEmpty(appInfo.googleWebClientId)) {
            // The options are built as a default sign-in requesting a server auth code and email;
            // the sign-out task's completion is only logged, and forceLogout carries on without
            // waiting for it.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestServerAuthCode(appInfo.googleWebClientId).requestEmail().build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(application, gso);

            googleSignInClient.signOut().addOnCompleteListener(task -> LogExt.logI(TAG, "LogOut Google"));
        }
    }

    /**
     * Final step of recovery. It needs the token that verifyOtpForgotPassword stored under
     * PREF_KEY_OTP and falls back to an empty token when none was stored.
     */
    public void updatePasswordForgot(String newPassword, Consumer<Resource<String>> consumer) {

        String token = shared.getString("PREF_KEY_OTP", "");
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", token);
        mapParams.put("password", newPassword);

        // The client id is sent under the key clientId in this request, where the other requests
        // use client_id.
        mapParams.put("clientId", getClientId());
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());

        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        // Validation failures reuse the can-not-send-OTP text in the inline error style; success
        // returns a localized change-password message.
        if (isParamsInValid(mapParams)) {
            consumer.accept(Resource.errorTextError(validationHandle.getString(R.string.text_can_not_send_otp)));
            return;
        }

        callApi(authApi.updatePasswordForgot(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<Object> response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(validationHandle.getString(R.string.text_change_password_success)));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }


    /**
     * Sends all profile fields in one request: nickName goes as fullName, date as birthday,
     * dateCreate as passportDate and provinceCreate as passportPlateOfIssue. No isParamsInValid
     * check is made, and success returns the server's data object.
     */
    public void updateFullUserInfo(String nickName, String date, String passport, String dateCreate, String provinceCreate, String address, Consumer<Resource<Object>> consumer) {

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("fullName", nickName);
        mapParams.put("birthday", date);
        mapParams.put("passport", passport);
        mapParams.put("passportDate", dateCreate);
        mapParams.put("passportPlateOfIssue", provinceCreate);
        mapParams.put("address", address);

        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        callApi(authApi.updateFullUserInfo(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<Object> response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(response.getData()));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }

    /**
     * The map is typed Object so the integer type 1 travels as a number beside the string fields;
     * sendOtpVerifyPhone uses type 2.
     */
    public void sendOtpVerifyEmail(String email, Consumer<Resource<String>> consumer) {

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("email", email);
        mapParams.put("type", 1);
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }


        callApi(authApi.sendOtpEmail(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<Object> response = resource.getData();
                    if (response.getCode() == 0) {
                        // Success delivers the server's message text rather than a data object.
                        consumer.accept(Resource.success(response.getMessage()));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }


    /**
     * Confirms the emailed OTP and returns the server's ConfirmedOtp; nothing is stored locally.
     */
    public void verifyOtpUpdateEmail(String email, String otp, Consumer<Resource<ConfirmedOtp>> consumer) {

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("email", email);
        mapParams.put("otp", otp);
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }


        callApi(authApi.verifyOtpEmail(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<ConfirmedOtp> response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(response.getData()));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }


    /**
     * Same pattern as sendOtpVerifyEmail, with the phone number and type 2; success again delivers
     * the server's message.
     */
    public void sendOtpVerifyPhone(String phoneNumber, Consumer<Resource<String>> consumer) {
        Map<String, Object> mapParams = new HashMap<>();

        mapParams.put("phone", phoneNumber);
        mapParams.put("type", 2);
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());

        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        callApi(authApi.sendOtpPhone(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<Object> response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(response.getMessage()));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }


    /**
     * Confirms the phone OTP and returns the server's ConfirmedOtp; nothing is stored locally.
     */
    public void verifyOtpUpdatePhone(String phoneNumber, String otp, Consumer<Resource<ConfirmedOtp>> consumer) {

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("phone", phoneNumber);
        mapParams.put("otp", otp);
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }


        callApi(authApi.verifyOtpPhone(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<ConfirmedOtp> response = resource.getData();
                    if (response.getCode() == 0) {
                        // resource.getData().getData() is the same ConfirmedOtp that
                        // response.getData() would give.
                        consumer.accept(Resource.success(resource.getData().getData()));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);

                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }


    /**
     * The date string is sent as given, with no format check here; success carries a null payload.
     */
    public void updateBirthday(String date, Consumer<Resource<Object>> consumer) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("birthday", date);
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }


        callApi(authApi.updateBirthday(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<Object> response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(null));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }


    /**
     * Sends the name as fullName with the device fields; success carries a null payload.
     */
    public void updateName(String name, Consumer<Resource<Object>> consumer) {

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("fullName", name);
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        callApi(authApi.updateName(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<Object> response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(null));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }

    /**
     * Sends fullName and birthday together in one request, under the same keys that updateName and
     * updateBirthday use.
     */
    public void updateNameAndBirthday(String name, String date, Consumer<Resource<Object>> consumer) {

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("fullName", name);
        mapParams.put("birthday", date);
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }

        callApi(authApi.updateName(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<Object> response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(null));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }


    /**
     * Only the address field is sent, alongside the device fields; success carries a null payload.
     */
    public void updateAddress(String address, Consumer<Resource<Object>> consumer) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("address", address);
        mapParams.put("deviceId", getDeviceId());
        mapParams.put("os", getPlatformOS());
        mapParams.put("osVersion", getOsVersion());
        if (!TextUtils.isEmpty(getIpV4())) {
            mapParams.put("ip", getIpV4());
        }


        callApi(authApi.updateName(mapParams), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<Object> response = resource.getData();
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(null));
                    } else {
                        handleErrorCode(response.getCode(), response.getMessage(), consumer);
                    }
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }

    /**
     * Judges login only by a non-empty access token in shared storage; it neither checks expiry
     * nor asks the server, which is what checkLogin does.
     */
    public boolean isLogged() {
        return !TextUtils.isEmpty(shared.getAccessToken());
    }

}
