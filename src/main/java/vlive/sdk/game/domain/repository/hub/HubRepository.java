/*
 * Talks to the hub backend through a Retrofit interface and hands every outcome to the caller as a
 * Resource through a Consumer callback. A single shared instance is created lazily, and its
 * constructor builds the API proxy. Each public method first checks that the proxy exists and that
 * its inputs are present, then builds request parameters from the package id, the platform and
 * tracking ids, and passes the call to the inherited callApi. Its callback turns a response code
 * of 0 into success and anything else into an error. Some calls also write results into the shared
 * preferences store, such as the maintenance flag, enabled login types, FCM topics and
 * game-authentication status.
 */
package vlive.sdk.game.domain.repository.hub;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.crypto.MD5;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.usecase.TrackingEventUserCase;
import vlive.sdk.game.infrastructure.AppsflyerAdapter;
import vlive.sdk.game.infrastructure.FirebaseAdapter;
import vlive.sdk.game.model.AccountServerInfo;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.model.CheckCharacterGiftDto;
import vlive.sdk.game.model.ConfigMaintenanceWrapper;
import vlive.sdk.game.model.NotificationDto;
import vlive.sdk.game.model.NotificationsDto;
import vlive.sdk.game.model.ProductWrapper;
import vlive.sdk.game.model.ReceiveGiftDto;
import vlive.sdk.game.model.TrackingRetentionWrapper;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vlive.sdk.game.utils.UtilsExt;

/**
 * Every network method requires the Retrofit proxy in hubApi; when it is absent, each method
 * reports an error or returns early rather than calling the server.
 */
public class HubRepository extends BaseRepository {
    private final static String TAG = "HubRepository";
    /**
     * Lazily created by getInstance and then reused for the rest of the process.
     */
    private static HubRepository hubRepository;
    /**
     * Stays null when RetrofitFactory supplies no Retrofit instance; isRepositoryCreated exposes
     * that state.
     */
    private HubApi hubApi;


    public HubRepository() {
        Retrofit retrofit = RetrofitFactory.getInstance().HubApiRepository();
        // Returning here leaves hubApi null, so every method below takes its early-exit branch.
        if (retrofit == null) return;
        hubApi = retrofit.create(HubApi.class);
    }

    public static HubRepository getInstance() {
        if (hubRepository == null) hubRepository = new HubRepository();
        return hubRepository;
    }

    @Override
    public boolean isRepositoryCreated() {
        return hubApi != null;
    }

    /**
     * On every failure path, the request failing, a non-zero code or a missing proxy, all three
     * login types are saved as disabled before the error is delivered. Callers therefore never
     * keep stale login flags after a failed fetch.
     */
    public void getConfigMaintenance(Consumer<Resource<ConfigMaintenanceWrapper>> consumer) {
        if (hubApi == null) {
            shared.saveTypeLogin(false, false, false);
            consumer.accept(Resource.error());
            return;
        }
        String appVersion = ActivityRetriever.getInstance().getVersionName();
        // The installed app version goes with the package id and platform, so the server can
        // answer per build.
        callApi(hubApi.getConfigMaintenance(getPackageId(), getPlatformOS(), appVersion), resource -> {
            // Only SUCCESS and ERROR are handled, so a LOADING status produces no callback from
            // this method.
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<ConfigMaintenanceWrapper> response = resource.getData();
                    if (response.getCode() == 0) {
                        ConfigMaintenanceWrapper configMaintenance = response.getData();
                        boolean enableGoogleLogin = configMaintenance.isEnableGoogleLogin();
                        boolean enableFacebookLogin = configMaintenance.isEnableFacebookLogin();
                        boolean enableAppleLogin = configMaintenance.isEnableAppleLogin();

                        boolean maintained = configMaintenance.isMaintained();
                        // The maintenance message is cleared when maintenance is off, so a message
                        // left over from an earlier maintenance window is not shown later.
                        shared.saveData("PREF_MAINTAINED", maintained);
                        if (maintained) {
                            shared.saveData("PREF_MAINTAINED_MESSAGE", configMaintenance.getMessageMaintain());
                        } else {
                            shared.saveData("PREF_MAINTAINED_MESSAGE", "");
                        }
                        // The argument order is Facebook, Google, Apple, which differs from the
                        // order the flags are read in above.
                        shared.saveTypeLogin(enableFacebookLogin, enableGoogleLogin, enableAppleLogin);
                        List<String> fcmTopics = configMaintenance.getFcmTopics();
                        // At most the first two FCM topics are stored, and a missing one is saved
                        // as an empty string. For example, topics ["a"] store "a" in slot 1 and ""
                        // in slot 2, while three topics drop the third.
                        shared.saveData("PREF_FCM_TOPICS_1", fcmTopics != null && fcmTopics.size() > 0 ? fcmTopics.get(0) : "");
                        shared.saveData("PREF_FCM_TOPICS_2", fcmTopics != null && fcmTopics.size() > 1 ? fcmTopics.get(1) : "");

                        consumer.accept(Resource.success(configMaintenance));
                    } else {
                        shared.saveTypeLogin(false, false, false);
                        consumer.accept(Resource.error());
                    }
                    break;
                case ERROR:
                    shared.saveTypeLogin(false, false, false);
                    consumer.accept(Resource.error());
                    break;
            }
        });
    }

    /**
     * Requires a signed-in user: an empty id token fails before the proxy, package id or platform
     * are checked.
     */
    public void getListProducts(Consumer<Resource<List<ProductWrapper>>> consumer) {
        if (TextUtils.isEmpty(tokenManager.getIdToken())) {
            LogExt.logE(TAG, "Token empty ");
            consumer.accept(Resource.error());
            return;
        }
        if (hubApi == null || TextUtils.isEmpty(getPackageId()) || TextUtils.isEmpty(getPlatformOS())) {
            consumer.accept(Resource.error());
            return;
        }
        // Unlike the maintenance call, this one forwards LOADING, and an ERROR status goes through
        // the inherited handleError instead of a plain error.
        callApi(hubApi.getListProducts(getPackageId(), getPlatformOS()), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<List<ProductWrapper>> response = resource.getData();
                    if (response.getCode() == 0) {
                        List<ProductWrapper> items = response.getData();
                        consumer.accept(Resource.success(items));
                    } else {
                        // On a non-zero code, the server's message is passed through as the error
                        // text.
                        consumer.accept(Resource.error(response.getMessage()));
                    }
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
            }
        });
    }

    /**
     * page and limit go out as strings under the keys "page" and "size". For example, page 2 and
     * limit 20 become "2" and "20".
     */
    public void getListNotification(Integer page, Integer limit, Consumer<Resource<NotificationsDto>> consumer) {
        if (TextUtils.isEmpty(tokenManager.getIdToken())) {
            LogExt.logE(TAG, "Token empty ");
            consumer.accept(Resource.error());
            return;
        }
        if (hubApi == null) {
            consumer.accept(Resource.error("Has Error Hub"));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("appPackage", getPackageId());
        data.put("page", String.valueOf(page));
        data.put("size", String.valueOf(limit));
        callApi(hubApi.getListNotification(data), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<NotificationsDto> response = resource.getData();
                    if (response.getCode() == 0) {
                        // A successful response with no data still yields a non-null, empty
                        // NotificationsDto, so callers need not null-check the success value.
                        NotificationsDto item = new NotificationsDto();
                        if (response.getData() != null) {
                            item = response.getData();
                        }
                        consumer.accept(Resource.success(item));
                    } else {
                        consumer.accept(Resource.error(response.getMessage()));
                    }
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
            }
        });
    }

    /**
     * Fetches one notification by id, scoped to this app's package. It has the same token and
     * proxy guards as the list call.
     */
    public void getNotificationDetail(int id, Consumer<Resource<NotificationDto>> consumer) {
        if (TextUtils.isEmpty(tokenManager.getIdToken())) {
            LogExt.logE(TAG, "Token empty ");
            consumer.accept(Resource.error());
            return;
        }
        if (hubApi == null) {
            consumer.accept(Resource.error("Has Error Hub"));
            return;
        }
        callApi(hubApi.getNotificationDetail(id, getPackageId()), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<NotificationDto> response = resource.getData();
                    if (response.getCode() == 0) {
                        // Unlike the list call, a null data payload is passed through as a null
                        // success value.
                        NotificationDto item = response.getData();
                        consumer.accept(Resource.success(item));
                    } else {
                        consumer.accept(Resource.error(response.getMessage()));
                    }
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case ERROR:
                    handleError(resource, consumer);
                    break;
            }
        });
    }


    /**
     * Reports the current character and server to the hub. The caller gets no result, and any
     * response is ignored by the empty callback.
     */
    public void mapUser(String characterName, String characterId, String characterLevel, String serverName, String server) {
        // This call is gated on the stored access token from SharedPreferencesSdk, not on the id
        // token the notification and product calls check.
        if (hubApi == null || TextUtils.isEmpty(SharedPreferencesSdk.getInstance().getAccessToken())) return;

        Map<String, String> data = new HashMap<>();
        data.put("appPackage", getPackageId());
        data.put("platformOS", getPlatformOS());
        data.put("device", UtilsExt.getDeviceName());
        data.put("server", server);
        data.put("characterId", characterId);
        data.put("characterName", characterName);
        data.put("characterLevel", characterLevel);
        data.put("serverName", serverName);
        callApi(hubApi.mapUser(data), resource -> {
        });

    }

    /**
     * Asks the server which retention event name applies to this install, identified by its
     * AppsFlyer and Firebase Analytics ids.
     */
    public void trackingRetention(Consumer<Resource<String>> consumer) {
        String appsflyerId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String firebaseAnalyticsId = FirebaseAdapter.getInstance().getFirebaseAnalyticsId();
        Map<String, String> data = new HashMap<>();
        data.put("appPackage", getPackageId());
        data.put("platformOS", getPlatformOS());
        data.put("appsflyerId", appsflyerId);
        data.put("firebaseId", firebaseAnalyticsId);
        // The parameters are collected before validation, so a missing AppsFlyer or Firebase id
        // can fail the call through isParamsInValid even when the proxy exists.
        if (hubApi == null || isParamsInValid(data)) {
            consumer.accept(Resource.error());
            return;
        }

        callApi(hubApi.trackingRetention(data), resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    BaseResponse<TrackingRetentionWrapper> response = resource.getData();
                    if (response.getCode() == 0) {
                        TrackingRetentionWrapper item = response.getData();
                        if (item != null) {
                            consumer.accept(Resource.success(item.getEventName()));
                            return;
                        }
                    }
                    // Reached both on a non-zero code and on a successful code with null data;
                    // only a non-null wrapper produces a success.
                    consumer.accept(Resource.error());
                    break;
                case ERROR:
                    consumer.accept(Resource.error());
                    break;
            }
        });
    }

    /**
     * Sends attribution details with the install's identifiers and the supplied adid. The result
     * is recorded only in preferences, with no callback.
     */
    public void authenGame(String adid) {
        String appsflyerId = AppsflyerAdapter.getInstance().getAppsflyerId();
        String firebaseAnalyticsId = FirebaseAdapter.getInstance().getFirebaseAnalyticsId();
        Map<String, String> data = new HashMap<>();
        data.put("appPackage", getPackageId());
        data.put("platformOS", getPlatformOS());
        data.put("device", UtilsExt.getDeviceName());
        data.put("appsflyerId", appsflyerId);
        data.put("firebaseId", firebaseAnalyticsId);
        data.put("conversionType", AppsflyerAdapter.getInstance().getConversionType());
        data.put("mediaSource", AppsflyerAdapter.getInstance().getMediaSource());
        data.put("campaign", AppsflyerAdapter.getInstance().getCampaign());
        data.put("adset", AppsflyerAdapter.getInstance().getAdSet());
        data.put("adsChannel", AppsflyerAdapter.getInstance().getAdChannel());
        data.put("adid", adid);

        // The attribution map is built even when the proxy is missing; the call is skipped only at
        // this point.
        if (hubApi == null) return;
        callApi(hubApi.authenGame(data), resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                BaseResponse response = resource.getData();
                if (response.getCode() == 0) {
                    // Only a successful code sets the flag to true; nothing in this method ever
                    // resets it to false.
                    shared.saveData("PREF_IS_AUTHEN_GAME", true);
                }
            }
        });
    }

    /**
     * Needs both the app info and a selected server and character from the tracking use case;
     * without them, or with an empty server or character id, the error comes back without a
     * request.
     */
    public void checkCharacterGift(Consumer<Resource<CheckCharacterGiftDto>> consumer) {
        LogExt.logI(TAG, "checkCharacterGift");
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        AccountServerInfo accountServerInfo = TrackingEventUserCase.getInstance().getAccountServerInfo();
        if (hubApi == null || appInfo == null || accountServerInfo == null) {
            LogExt.logE(TAG, "hubApi, appInfo or accountServerInfo is null");
            consumer.accept(Resource.error());
            return;
        }

        String serverId = accountServerInfo.getServerId();
        String characterId = accountServerInfo.getCharacterId();
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(characterId)) {
            LogExt.logE(TAG, "serverId or characterId is empty");
            consumer.accept(Resource.error());
            return;
        }
        String appId = appInfo.appId;
        String appPackage = getPackageId();

        // Request signature: MD5 of client secret + timestamp + nonce
        long timestamp = System.currentTimeMillis();
        String nonce = UtilsExt.generateRandomString();
        String secret = getClientSecret();
        // A fresh millisecond timestamp and random nonce are made for each call and sent next to
        // the signature. Each request therefore carries a different signature over the same
        // secret.
        String signature = MD5.md5(secret + timestamp + nonce);

        // The first argument is the API version string, passed as-is for both signed gift
        // endpoints.
        callApi(hubApi.checkCharacterGift("v1.0", timestamp, nonce, signature, appId, appPackage, serverId, characterId), resource -> {
            // A LOADING status matches neither check, so it is not forwarded to the consumer.
            if (resource.getStatus() == Status.SUCCESS) {
                BaseResponse<CheckCharacterGiftDto> response = resource.getData();
                if (response.getCode() == 0) {
                    CheckCharacterGiftDto item = response.getData();
                    consumer.accept(Resource.success(item));
                } else {
                    consumer.accept(Resource.error());
                }
            }

            if (resource.getStatus() == Status.ERROR) {
                consumer.accept(Resource.error());
            }
        });
    }

    /**
     * Both public gift methods differ only in the giftType value placed in the JSON body.
     */
    public void receiveGiftPhone(Consumer<Resource<ReceiveGiftDto>> consumer) {
        receiveGift("phone", consumer);
    }

    public void receiveGiftEmail(Consumer<Resource<ReceiveGiftDto>> consumer) {
        receiveGift("email", consumer);
    }

    private void receiveGift(String giftType, Consumer<Resource<ReceiveGiftDto>> consumer) {
        LogExt.logI(TAG, "receiveGift");
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        AccountServerInfo accountServerInfo = TrackingEventUserCase.getInstance().getAccountServerInfo();
        if (hubApi == null || appInfo == null || accountServerInfo == null) {
            LogExt.logE(TAG, "hubApi, appInfo or accountServerInfo is null");
            consumer.accept(Resource.error());
            return;
        }
        Integer appIdInt = null;
        try {
            // A non-numeric or missing app id makes parseInt throw, which leaves appIdInt null and
            // ends the request with an error below.
            appIdInt = Integer.parseInt(getAppId());
        } catch (Exception e) {
        }
        if (appIdInt == null) {
            LogExt.logE(TAG, "appIdInt is null");
            consumer.accept(Resource.error());
            return;
        }

        String serverId = accountServerInfo.getServerId();
        String serverName = accountServerInfo.getServerName();
        String characterId = accountServerInfo.getCharacterId();
        String characterName = accountServerInfo.getCharacterName();
        String characterLevel = accountServerInfo.getCharacterLevel();
        String characterVipLevel = accountServerInfo.getVipLevel();
        // Values are Objects, so appId is serialised as a JSON number while the other fields stay
        // strings.
        Map<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("appId", appIdInt);
        jsonObject.put("appPackage", getPackageId());
        jsonObject.put("sdkVersion", getSdkVersion());
        jsonObject.put("serverId", serverId);
        jsonObject.put("serverName", serverName);
        jsonObject.put("characterId", characterId);
        jsonObject.put("characterName", characterName);
        // The character level and VIP level are optional: they are added only when non-empty, so
        // their absence does not trip the parameter check below.
        if (!TextUtils.isEmpty(characterLevel)) jsonObject.put("characterLevel", characterLevel);
        if (!TextUtils.isEmpty(characterVipLevel))
            jsonObject.put("characterVipLevel", characterVipLevel);
        jsonObject.put("giftType", giftType);

        // The check runs after every field is added, so a null or empty serverId, characterId or
        // other required value stops the request before it is signed.
        if (isParamsInValidObject(jsonObject)) {
            LogExt.logE(TAG, "Has error params");
            consumer.accept(Resource.error());
            return;
        }

        // Request signature: MD5 of client secret + timestamp + nonce
        long timestamp = System.currentTimeMillis();
        String nonce = UtilsExt.generateRandomString();
        String secret = getClientSecret();
        String signature = MD5.md5(secret + timestamp + nonce);

        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        // The map is turned into a JSON object string and sent as the request body, while the
        // signing values travel as separate arguments.
        RequestBody body = RequestBody.create(new JSONObject(jsonObject).toString(), mediaType);
        callApi(hubApi.receiveGift("v1.0", timestamp, nonce, signature, body), resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                BaseResponse<ReceiveGiftDto> response = resource.getData();
                if (response.getCode() == 0) {
                    ReceiveGiftDto item = response.getData();
                    consumer.accept(Resource.success(item));
                } else {
                    // A non-zero code is handled by handleErrorCode, which takes the numeric code
                    // along with the message; transport errors below go through handleError
                    // instead.
                    handleErrorCode(response.getCode(), response.getMessage(), consumer);
                }
            }

            if (resource.getStatus() == Status.ERROR) {
                handleError(resource, consumer);
            }
        });
    }
}
