/*
 * Forwards app analytics events to the TikTok business SDK through one lazily created instance.
 * Creating that instance reads the TikTok ids from the shared app info. If those ids are present,
 * it configures the SDK, initializes it with this object as the init callback, and starts
 * tracking. Internal event names are then mapped to TikTok standard events. Purchases and failed
 * purchases are sent as purchase and checkout events priced in VND.
 */
package vlive.sdk.game.infrastructure;

import android.app.Application;
import android.text.TextUtils;

import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;
import com.tiktok.appevents.contents.TTAddToCartEvent;
import com.tiktok.appevents.contents.TTCheckoutEvent;
import com.tiktok.appevents.contents.TTContentParams;
import com.tiktok.appevents.contents.TTContentsEventConstants;
import com.tiktok.appevents.contents.TTPurchaseEvent;

import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;

/**
 * Adapter track data to TikTok
 */
public class TikTokAdapter implements IEnvironmentSdk, TikTokBusinessSdk.TTInitCallback {
    /**
     * Set on the first getInstance call and reused after that.
     */
    private static TikTokAdapter instance = null;
    /**
     * Field initializers run before the constructor body, so this is already set when the SDK
     * config is built.
     */
    private final Application application = ActivityRetriever.getInstance().getApplication();
    private static final String TAG = "TikTokExt";

    private TikTokAdapter() {
        String packageId = AppInfoFactory.getInstance().getAppInfo().packageId;
        String tikTokAppId = AppInfoFactory.getInstance().getAppInfo().tikTokAppId;
        String accessTokenTikTok = AppInfoFactory.getInstance().getAppInfo().accessTokenTikTok;
        // When either the TikTok app id or the access token is empty, the constructor returns
        // without initializing or starting the SDK. The instance is still created and cached, and
        // later track calls still go straight to TikTokBusinessSdk.
        if (TextUtils.isEmpty(tikTokAppId) || TextUtils.isEmpty(accessTokenTikTok)) {
            return;
        }
        // The package id is set as the app id and the TikTok id as the TikTok app id.
        // enableAutoIapTrack has the SDK record in-app purchases itself.
        TikTokBusinessSdk.TTConfig ttConfig = new TikTokBusinessSdk.TTConfig(application, accessTokenTikTok)
                .setAppId(packageId)
                .setTTAppId(tikTokAppId)
                .enableAutoIapTrack();

        // Debug mode and DEBUG logging are turned on only when isDevelopment() returns true.
        if (isDevelopment()) {
            ttConfig.openDebugMode()
                    .setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG);
        }
        // Initialization reports back through success() or fail() on this object. startTrack is
        // called right after, without waiting for that result.
        TikTokBusinessSdk.initializeSdk(ttConfig, this);
        TikTokBusinessSdk.startTrack();
    }

    public static TikTokAdapter getInstance() {
        if (instance == null) {
            instance = new TikTokAdapter();
        }
        return instance;
    }

    /**
     * Builds a base event that carries only the given name.
     */
    public void trackingTTEventCustom(String eventName) {
        TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(eventName).build());
    }

    /**
     * Maps an internal event name to a TikTok event, for example "af_login_success" to
     * EventName.LOGIN. A name with no case is only logged at info level, and a null name throws
     * NullPointerException from the string switch.
     */
    public void trackingTikTok(String eventName) {
        switch (eventName) {
            case "Registration": {
                // getInstance returns the cached instance that this method is already running on.
                TikTokAdapter.getInstance()
                        .trackingTTEventCustom(EventName.REGISTRATION.toString());
                break;
            }
            case "af_app_launch": {
                TikTokAdapter.getInstance()
                        .trackingTTEventCustom(EventName.LAUNCH_APP.toString());
                break;
            }
            case "af_login_success": {
                TikTokAdapter.getInstance()
                        .trackingTTEventCustom(EventName.LOGIN.toString());
                break;
            }
            case "af_vip_achievement": {
                TikTokAdapter.getInstance()
                        .trackingTTEventCustom(EventName.UNLOCK_ACHIEVEMENT.toString());
                break;
            }
            case "af_char_create_start": {
                TikTokAdapter.getInstance()
                        .trackingTTEventCustom(EventName.CREATE_ROLE.toString());
                break;
            }
            case "af_level_achievement": {
                TikTokAdapter.getInstance()
                        .trackingTTEventCustom(EventName.ACHIEVE_LEVEL.toString());
                break;
            }
            // The day 1, 3 and 7 retention names are sent as START_TRIAL, SEARCH and SUBSCRIBE in
            // that order.
            case "af_retention_d1": {
                TikTokAdapter.getInstance()
                        .trackingTTEventCustom(EventName.START_TRIAL.toString());
                break;
            }
            case "af_retention_d3": {
                TikTokAdapter.getInstance()
                        .trackingTTEventCustom(EventName.SEARCH.toString());
                break;
            }
            case "af_retention_d7": {
                TikTokAdapter.getInstance()
                        .trackingTTEventCustom(EventName.SUBSCRIBE.toString());
                break;
            }
            case "af_complete_tutorial": {
                TikTokAdapter.getInstance()
                        .trackingTTEventCustom(EventName.COMPLETE_TUTORIAL.toString());
                break;
            }
            // This name sends an add-to-cart event instead of a named base event.
            case "af_pay_firstgift_1": {
                trackingTTPayFirstGift1();
                break;
            }
            case "af_pay_firstgift_980": {
                TikTokAdapter.getInstance()
                        .trackingTTEventCustom(EventName.ADD_PAYMENT_INFO.toString());
                break;
            }
            default: {
                LogExt.logI(TAG, "Not tracking tiktok: " + eventName);
            }
        }
    }

    /**
     * Nothing is sent when the description is empty or the amount is null. For ("gem_pack",
     * 20000.0), the content id is "gem_pack" and the value is 20000.0 VND, with an empty event
     * description and one "IAP" item.
     */
    public void trackingTTAFPurchase(String description, Double transactionAmount) {
        if (TextUtils.isEmpty(description) || transactionAmount == null) return;
        TTPurchaseEvent event = TTPurchaseEvent.newBuilder()
                .setDescription("")
                .setCurrency(TTContentsEventConstants.Currency.VND)
                .setContentId(description)
                .setValue(transactionAmount)
                .setContents(TTContentParams.newBuilder().setQuantity(1).build())
                .setContentType("IAP")
                .build();
        TikTokBusinessSdk.trackTTEvent(event);
    }

    public void trackingTTPayFirstGift1() {
        TTAddToCartEvent event = TTAddToCartEvent.newBuilder().build();

        TikTokBusinessSdk.trackTTEvent(event);
    }

    /**
     * Uses the same fields and guard as trackingTTAFPurchase but sends a checkout event.
     */
    public void trackingTTErrorPurchase(String description, Double transactionAmount) {
        if (TextUtils.isEmpty(description) || transactionAmount == null) return;
        TTCheckoutEvent event = TTCheckoutEvent.newBuilder()
                .setDescription("")
                .setCurrency(TTContentsEventConstants.Currency.VND)
                .setContentId(description)
                .setValue(transactionAmount)
                .setContents(TTContentParams.newBuilder().setQuantity(1).build())
                .setContentType("IAP")
                .build();
        TikTokBusinessSdk.trackTTEvent(event);
    }

    /**
     * Called by the SDK after initializeSdk; both results are only logged.
     */
    @Override
    public void success() {
        LogExt.logI(TAG, "TikTok Init Success");
    }

    @Override
    public void fail(int code, String message) {
        LogExt.logE(TAG, "TikTok Init Fail Code: " + code + " Msg: " + message);
    }
}
