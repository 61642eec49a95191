/*
 * Wraps the AppsFlyer SDK in a singleton that is created lazily. Construction starts AppsFlyer
 * with the app's dev key and base activity, and registers this object as the conversion listener.
 * When conversion data arrives, the install is classified as Organic, Non-organic or None. For
 * non-organic installs, attribution fields are pulled out. The fields are saved to
 * SharedPreferencesSdk for the getters and passed to VLiveTracking as an AppsflyerConfig. The
 * first-launch install event is sent at once if SDK initialization has succeeded; otherwise it is
 * held until trackingIfNeed is called.
 */
package vlive.sdk.game.infrastructure;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vlive.sdk.game.utils.UtilsExt;

import vn.vlive.sdk.tracking.game.VLiveTracking;
import vn.vlive.sdk.tracking.game.model.AppsflyerConfig;

public class AppsflyerAdapter implements IEnvironmentSdk, AppsFlyerConversionListener {

    private static final String TAG = "AppsflyerExt";

    /**
     * Created on the first getInstance call, so AppsFlyer initialization runs once per process, on
     * that call.
     */
    private static AppsflyerAdapter instance;

    private final Application application;
    private final SharedPreferencesSdk shared;
    /**
     * Becomes true only after start has been called in initAppsflyer, and gates both trackingEvent
     * overloads. If initialization fails, it stays false for the life of the instance, because the
     * constructor is not run again.
     */
    private boolean isReadyTracking = false;
    /**
     * Holds the first-launch payload only while conversion data has arrived before SDK
     * initialization reached SUCCESS; it is cleared once the payload is sent.
     */
    private JsonObject dataTrackingFirstLaunch;

    private AppsflyerAdapter() {
        application = ActivityRetriever.getInstance().getApplication();
        shared = SharedPreferencesSdk.getInstance();
        // Runs after application and shared are assigned, and depends on ActivityRetriever already
        // holding a base activity.
        initAppsflyer();
    }

    public static AppsflyerAdapter getInstance() {
        if (instance == null) {
            instance = new AppsflyerAdapter();
        }
        return instance;
    }

    private void initAppsflyer() {
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        String afDevKey = appInfo != null ? appInfo.afDevKey : null;
        // With no dev key or no live activity, the method returns without starting AppsFlyer, so
        // no conversion callbacks or events are delivered.
        if (TextUtils.isEmpty(afDevKey) || activity == null || activity.isFinishing()) {
            LogExt.logE(TAG, "Init Appsflyer Failure ");
            return;
        }

        AppsFlyerLib appsflyerInstance = AppsFlyerLib.getInstance();
        appsflyerInstance.setDebugLog(true);
        // A zero minimum means no gap between app starts is required before a new session is
        // counted.
        appsflyerInstance.setMinTimeBetweenSessions(0);
        // Passing this as the listener routes onConversionDataSuccess and the other callbacks
        // below into this class.
        appsflyerInstance.init(afDevKey, this, activity);
        appsflyerInstance.start(activity);
        isReadyTracking = true;
        LogExt.logI(TAG, "Init Appsflyer");
    }

    /**
     * If the SDK state is anything other than SUCCESS, the payload is kept, replacing any earlier
     * one, and trackingIfNeed sends it later.
     */
    private void trackingFirstLaunchAppsflyer(JsonObject params) {
        StateInitializeSdk stateInitializeSdk = VLiveSdkGame.getInstance().getStateInitializationSdk();
        if (stateInitializeSdk == StateInitializeSdk.SUCCESS) {
            doTrackingFirstLaunch(params);
            dataTrackingFirstLaunch = null;
        } else {
            dataTrackingFirstLaunch = params;
        }
    }

    /**
     * Sends af_install with install_source and install_time to VLive tracking, then
     * af_first_launch both as a tracked event and to VLive tracking.
     */
    private void doTrackingFirstLaunch(JsonObject params) {
        TrackingFactory.getInstance().trackingVLive("af_install", params);
        TrackingFactory.getInstance().trackingEvent("af_first_launch");
        TrackingFactory.getInstance().trackingVLive("af_first_launch");
    }

    /**
     * Clearing the payload after sending keeps a second call from reporting the install twice;
     * with nothing pending, the method does nothing.
     */
    public void trackingIfNeed() {
        if (dataTrackingFirstLaunch != null) {
            doTrackingFirstLaunch(dataTrackingFirstLaunch);
            dataTrackingFirstLaunch = null;
        }
    }

    public void updateServerUninstallToken() {
        // Uses the stored push token as the uninstall token; when the token is missing or empty,
        // AppsFlyer is not updated.
        String notificationId = shared.getString("PREF_PUSH_ID", "");
        if (TextUtils.isEmpty(notificationId)) {
            return;
        }
        AppsFlyerLib.getInstance().updateServerUninstallToken(application, notificationId);
    }

    // Conversion attribute
    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        // Classification ignores case. For example, af_status "non-organic" gives Non-organic,
        // "ORGANIC" keeps Organic, and a missing value gives status "" and so None.
        String conversionType = "Organic";
        String status;
        try {
            for (String attrName : conversionData.keySet())
                LogExt.logI(TAG, "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));

            Object conversionTypeObj = conversionData.get("af_status");
            status = conversionTypeObj != null ? conversionTypeObj.toString() : "";
            if ("Non-organic".equalsIgnoreCase(status))
                conversionType = "Non-organic";
            else if (!"Organic".equalsIgnoreCase(status))
                conversionType = "None";

        } catch (Exception e) {
            // If logging or classification throws, nothing is saved and neither first-launch
            // tracking nor the config update happens.
            LogExt.logE(TAG, e.getMessage());
            return;
        }

        try {
            String mediaSource = "";
            // Only non-organic installs carry attribution fields; Organic and None keep every
            // field as an empty string.
            if (conversionType.equals("Non-organic")) {
                Object mediaSourceObj = conversionData.get("media_source");
                if (mediaSourceObj != null) {
                    mediaSource = mediaSourceObj.toString();
                }
            }

            LogExt.logI(TAG, "mediaSource:" + mediaSource);

            // String.valueOf turns a missing key into "null", so only an is_first_launch value
            // whose text is exactly "true" counts as a first launch.
            String isFirstLaunch = String.valueOf(conversionData.get("is_first_launch"));
            if ("true".equals(isFirstLaunch)) {
                String installTime = String.valueOf(conversionData.get("install_time"));

                JsonObject paramsFirstLaunch = new JsonObject();
                paramsFirstLaunch.addProperty("install_source", mediaSource);
                paramsFirstLaunch.addProperty("install_time", installTime);

                // First-launch tracking runs before the steps below. It is still sent even if a
                // later step throws.
                trackingFirstLaunchAppsflyer(paramsFirstLaunch);
            }
            String campaign = "";
            if (conversionType.equals("Non-organic")) {
                Object campaignObj = conversionData.get("campaign");
                if (campaignObj != null) {
                    campaign = campaignObj.toString();
                }
            }
            LogExt.logI(TAG, "campaign:" + campaign);

            String adset = "";
            if (conversionType.equals("Non-organic")) {
                Object adsetObj = conversionData.get("adset");
                if (adsetObj != null) {
                    LogExt.logI(TAG, "adsetObj:" + adsetObj);
                    adset = adsetObj.toString();
                }
                // If adset is absent or empty, af_adset is used instead.
                if (TextUtils.isEmpty(adset)) {
                    adsetObj = conversionData.get("af_adset");
                    if (adsetObj != null) {
                        LogExt.logI(TAG, "afAdsetObj:" + adsetObj);
                        adset = adsetObj.toString();
                    }
                }
            }
            LogExt.logI(TAG, "adset:" + adset);

            String adsChannel = "";
            if (conversionType.equals("Non-organic")) {
                Object adChannelObj = conversionData.get("channel");
                if (adChannelObj != null) {
                    LogExt.logI(TAG, "channelObj:" + adChannelObj);
                    adsChannel = adChannelObj.toString();
                }
                // If channel is absent or empty, af_channel is used instead.
                if (TextUtils.isEmpty(adsChannel)) {
                    adChannelObj = conversionData.get("af_channel");
                    if (adChannelObj != null) {
                        LogExt.logI(TAG, "afChannelObj:" + adChannelObj);
                        adsChannel = adChannelObj.toString();
                    }
                }
            }
            LogExt.logI(TAG, "channel:" + adsChannel);
            String ad = "";
            if (conversionType.equals("Non-organic")) {
                Object adValue = conversionData.get("ad");
                if (adValue != null) {
                    ad = adValue.toString();
                }
            }

            String agency = "";
            if (conversionType.equals("Non-organic")) {
                Object agencyValue = conversionData.get("agency");
                if (agencyValue != null) {
                    agency = agencyValue.toString();
                }
            }

            boolean retargeting = false;
            if (conversionType.equals("Non-organic")) {
                // A missing is_retargeting key becomes "null" and so false.
                String isRetargeting = String.valueOf(conversionData.get("is_retargeting"));
                retargeting = "true".equalsIgnoreCase(isRetargeting);
            }

            // Only these five values are saved for the getters below; ad, agency and retargeting
            // reach only the AppsflyerConfig.
            shared.saveData("conversionType", conversionType);
            shared.saveData("mediaSource", mediaSource);
            shared.saveData("campaign", campaign);
            shared.saveData("adset", adset);
            shared.saveData("adsChannel", adsChannel);

            AppsflyerConfig appsflyerConfig = new AppsflyerConfig();
            appsflyerConfig.setAppsflyerId(getAppsflyerId());
            appsflyerConfig.setMediaSource(mediaSource);
            appsflyerConfig.setCampaign(campaign);
            appsflyerConfig.setAdSet(adset);
            appsflyerConfig.setAd(ad);
            appsflyerConfig.setAgency(agency);
            appsflyerConfig.setRetargeting(retargeting);
            // Receives the raw af_status text rather than the normalized conversionType. For
            // example, "non-organic" stays lower case, and a missing status is passed as "".
            appsflyerConfig.setConversionType(status);
            VLiveTracking.getInstance().setAppsflyerConfig(appsflyerConfig);

        } catch (Exception e) {
            // conversionType is reset to None, but values saved before the failure, and any
            // first-launch tracking already sent, remain.
            LogExt.logE(TAG, e.getMessage());
            try {
                shared.saveData("conversionType", "None");
            } catch (Exception saveError) {
                LogExt.logE(TAG, saveError.getMessage());
            }
        }
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        LogExt.logI(TAG, "error getting conversion data: " + errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) {

        // App-open attribution is only logged; no data from it is read or stored.
        LogExt.logI(TAG, "onAppOpenAttribution: This is fake call.");

    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        LogExt.logI(TAG, "error onAttributionFailure : " + errorMessage);
    }

    public String getAppsflyerId() {
        // The ID is read from the AppsFlyer library with the application context each time, not
        // cached here.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(application);
    }

    public String getMediaSource() {
        // These getters return "" until onConversionDataSuccess has saved values.
        return shared.getString("mediaSource", "");
    }

    public String getCampaign() {
        return shared.getString("campaign", "");
    }

    public String getAdSet() {
        return shared.getString("adset", "");
    }

    public String getAdChannel() {
        return shared.getString("adsChannel", "");
    }

    public String getConversionType() {
        return shared.getString("conversionType", "");
    }

    public void trackingEvent(String eventName) {
        LogExt.logI(TAG, "trackingEvent:" + eventName);
        // Events are dropped silently when initialization failed or when no live activity is
        // available at call time.
        if (!isReadyTracking) {
            return;
        }
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The event is logged with an empty value map.
        Map<String, Object> eventValueMap = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValueMap);

    }

    public void trackingEvent(String eventName, Bundle bundle) {
        LogExt.logI(TAG, "trackingEvent:" + eventName);
        if (!isReadyTracking) {
            return;
        }
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The Bundle's entries are converted into the value map by UtilsExt.bundleToMap.
        Map<String, Object> eventValue = UtilsExt.bundleToMap(bundle);
        AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValue);
    }

    public void setCustomerId(long id) {
        // The numeric ID is sent to AppsFlyer as its decimal string, for example 42 becomes "42".
        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(id));
    }
}
