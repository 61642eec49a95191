/*
 * Tracks the host game's activities and process state after the game's main activity is handed to
 * initActivity, which records that activity's class name as the base activity, creates a session
 * UUID, loads preferences and the locale, and registers this object for application-wide lifecycle
 * callbacks. Later callbacks keep an ordered list of live activities and mirror the base
 * activity's lifecycle into statusGame. Its start and save-state events start and cancel the
 * play-time timer. Its destruction shuts down the SDK's dialogs, floating button, billing, network
 * monitor and tracking. It also builds a Context whose locale is the SDK's chosen language.
 */
package vlive.sdk.game.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.enumext.StatusGame;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;
import vlive.sdk.game.tracking.TimePlayTracking;

import vn.vlive.sdk.tracking.game.VLiveTracking;

public class ActivityRetriever implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityRetriever";
    private static ActivityRetriever instance;
    /**
     * Activities in insertion order: the one given to initActivity, then each created activity,
     * removed again on destroy; getBaseActivity relies on index 0 being the oldest.
     */
    private final ArrayList<Activity> activitys = new ArrayList<>();
    private static Application application = null;
    private static String nameBaseActivity = "";
    /**
     * Reflects only the base activity's most recent callback; it reads RESUMED until the first
     * such callback arrives.
     */
    private StatusGame statusGame = StatusGame.RESUMED;
    /**
     * Application context rebuilt with the SDK language; null until setContextLocal runs.
     */
    private Context contextLocal;

    private String uuidSession;

    private ActivityRetriever() {

    }

    /**
     * Each call replaces the base activity name and the session UUID and registers the lifecycle
     * callbacks again.
     */
    public void initActivity(Activity activity) {
        this.nameBaseActivity = activity.getClass().getName();

        this.application = activity.getApplication();
        uuidSession = String.valueOf(UUID.randomUUID());

        // Preferences must be initialised before LocaleHelper.getInstance(), because LocaleHelper
        // reads SharedPreferencesSdk.getInstance() in a field initializer when first built;
        // setContextLocal in turn needs the application set above.
        SharedPreferencesSdk.init(activity.getApplication());

        SharedPreferencesSdk.getInstance().saveNameGameActivity(nameBaseActivity);

        LocaleHelper.getInstance();
        setContextLocal();
        setIsDeveloper();
        activitys.add(activity);
        initApplication(application);

    }

    private void setIsDeveloper() {
        Constant.isDeveloper = SharedPreferencesSdk.getInstance().getBoolean("PREF_IS_DEVELOPER", false);
    }

    public String getUuidSession() {
        return uuidSession;
    }

    private void initApplication(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Only the first tracked activity is checked, so this returns null if anything else is at
     * index 0, even when the base activity is later in the list.
     */
    public Activity getBaseActivity() {
        LogExt.logI(TAG, nameBaseActivity);
        LogExt.logI(TAG, String.valueOf(activitys.size()));

        if (TextUtils.isEmpty(nameBaseActivity) || activitys.isEmpty()) {
            return null;
        }

        Activity foundActivity = null;
        Activity activity = activitys.get(0);
        if (activity != null) {
            LogExt.logI(TAG, activity.getClass().getName());
        }

        if (activity.getClass().getName().equals(nameBaseActivity)) {
            foundActivity = activity;
        }

        return foundActivity ;
    }
    /**
     * Matches the exact class name, so a subclass of NavigationActivity is not returned.
     */
    public FragmentActivity getNavigationActivity() {
        if (activitys.isEmpty()) {
            return null;
        }
        for (Activity activity : activitys) {
            if (activity instanceof FragmentActivity && activity.getClass().getName().equals(NavigationActivity.class.getName())) {
                return (FragmentActivity) activity;
            }
        }
        return null;
    }
    public String getPackageName() {
        return getApplication().getPackageName();
    }

    public String getVersionName() {
        try {
            PackageInfo packageInfo = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to "1.0" when the package cannot be looked up.
            return "1.0";
        }
    }

    public long getVersionCode() {
        try {
            PackageInfo packageInfo = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
            // From API 28 the long code is used; older versions only expose the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
    /**
     * Null until initActivity has stored the application.
     */
    public Application getApplication(){
        if(application == null){
            LogExt.logE(TAG,"Application is null");
        }
        return application;
    }
    public void setContextLocal() {
        // The configuration is copied first, so the application's own resources keep their locale.
        Configuration configuration = new Configuration(getApplication().getResources().getConfiguration());
        String currentLang = LocaleHelper.getInstance().getLanguage();
        configuration.setLocale(new Locale(currentLang));
        contextLocal = getApplication().createConfigurationContext(configuration);
    }
    public Context getContextLocal(){
        return contextLocal;
    }
    public static ActivityRetriever getInstance() {
        if (instance == null) {
            instance = new ActivityRetriever();
        }
        return instance;
    }

    public StatusGame getStatusGame() {
        return statusGame;
    }

    /**
     * Events from any other activity leave statusGame unchanged.
     */
    private void updateStatusActivityGame(@NonNull Activity activity, StatusGame statusGame) {
        if (activity.getClass().getName().equals(nameBaseActivity)) {
            this.statusGame = statusGame;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        updateStatusActivityGame(activity, StatusGame.CREATED);
        activitys.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Play-time counting starts whenever the base activity becomes visible.
        if (nameBaseActivity.equals(activity.getClass().getName())) {
            TimePlayTracking.getInstance().startCountDownTimer();
        }

        updateStatusActivityGame(activity, StatusGame.STARTED);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        updateStatusActivityGame(activity, StatusGame.RESUMED);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        updateStatusActivityGame(activity, StatusGame.PAUSED);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        updateStatusActivityGame(activity, StatusGame.STOPPED);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // Saving state is used as the point to stop the play-time timer for the base activity.
        if ( nameBaseActivity.equals(activity.getClass().getName())) {
            TimePlayTracking.getInstance().cancelCountDownTimer();
        }

        updateStatusActivityGame(activity, StatusGame.SAVE_INSTANCE_STATE);
    }
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Teardown runs only for the base activity.
        if (nameBaseActivity.equals(activity.getClass().getName())) {
            TrackingFactory.getInstance().trackingVLive("af_app_close");
            DialogExt.getInstance().removeAllDialog();
            VLiveSdkGame.getInstance().hideFloatingButton();
            InAppPurchaseAdapter.getInstance().endConnection();
            NetworkMonitorUtil.getInstance().unRegister();
            VLiveTracking.getInstance().closeTracking();
        }
        updateStatusActivityGame(activity, StatusGame.DESTROYED);
        // The status is set before removal, so the base activity ends in DESTROYED.
        activitys.remove(activity);
    }
}
