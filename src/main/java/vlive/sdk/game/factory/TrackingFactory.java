/*
 * Fans analytics events out to several tracking adapters and, in developer builds, echoes each
 * event name as a bottom toast. trackingEvent and trackingVLive drop events until SDK
 * initialization has reached SUCCESS. The per-adapter helpers skip that check and add a dev_
 * prefix when isDevelopment() is true. Developer toasts are queued in static state shared by all
 * callers and shown one at a time on the main thread.
 */
package vlive.sdk.game.factory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.infrastructure.AppsflyerAdapter;
import vlive.sdk.game.infrastructure.FacebookAdapter;
import vlive.sdk.game.infrastructure.FirebaseAdapter;
import vlive.sdk.game.infrastructure.TikTokAdapter;
import vlive.sdk.game.infrastructure.VLiveTrackingAdapter;
import vlive.sdk.game.utils.LogExt;

public class TrackingFactory implements IEnvironmentSdk {
    private static TrackingFactory instance;
    private static final String TAG = "TrackingFactory";

    /**
     * Pending event names for developer toasts; only the synchronized logTrackingDev and showNext
     * read or change it.
     */
    private static final ArrayDeque<String> toastQueue = new ArrayDeque<>();
    /**
     * True while a showNext chain is scheduled, so a second chain is not started alongside it.
     */
    private static boolean isShowingTrackingDev = false;
    /**
     * Bound to the main looper, so the toast chain runs on the UI thread whichever thread logged
     * the event.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());
    public static TrackingFactory getInstance() {
        if(instance == null) {
            instance = new TrackingFactory();
        }
        return instance;
    }

    private TrackingFactory() {}

    public void trackingEvent(String event) {
        if (VLiveSdkGame.getInstance().getStateInitializationSdk() != StateInitializeSdk.SUCCESS) {
            return;
        }
        // The first adapter receives the raw name. The three helpers that follow each apply the
        // dev_ prefix themselves, so "login" becomes "dev_login" in development.
        TikTokAdapter.getInstance().trackingTikTok(event);
        trackingAppsflyer(event);
        trackingFacebook(event);
        trackingFirebase(event);
        logTrackingDev(event);

    }

    public void trackingEvent(String event, Bundle bundle) {
        if (VLiveSdkGame.getInstance().getStateInitializationSdk() != StateInitializeSdk.SUCCESS) {
            return;
        }
        TikTokAdapter.getInstance().trackingTikTok(event);
        trackingAppsflyer(event, bundle);
        trackingFacebook(event, bundle);
        trackingFirebase(event, bundle);
        logTrackingDev(event);
    }

    private static synchronized void logTrackingDev(String event) {
        try {
            // Only developer builds queue toasts; if a chain is already running, the event simply
            // waits its turn.
            if (!Constant.isDeveloper) return;
            toastQueue.add(event);
            if (!isShowingTrackingDev) {
                showNext();
            }
        } catch (Exception ex) {
            // Resetting the flag on failure lets the next logged event start a fresh chain.
            isShowingTrackingDev = false;
            LogExt.logE(TAG, " Error tracking Dev ");
        }
    }

    private static synchronized void showNext() {
        try {
            if(toastQueue.isEmpty()) {
                isShowingTrackingDev = false;
                return;
            } else {
                isShowingTrackingDev = true;
            }
            // Each call shows one name and reschedules itself after 2000 ms, so with three queued
            // names the last toast appears about 4 seconds after the first. The empty-queue branch
            // ends the chain.
            ToastExt.showToastBottomDuration(toastQueue.poll(), Toast.LENGTH_SHORT);

            handler.postDelayed(TrackingFactory::showNext, 2000);

        } catch (Exception ex) {
            isShowingTrackingDev = false;
            ex.printStackTrace();
            LogExt.logE(TAG, " Error tracking Dev 2");
        }

    }

    public  void trackingVLive(String event){
        if (VLiveSdkGame.getInstance().getStateInitializationSdk() != StateInitializeSdk.SUCCESS) {
            return;
        }
        if(isDevelopment()){
            event = String.format("dev_%s", event);
        }
        VLiveTrackingAdapter.getInstance().trackingEvent(event);
    }

    public  void trackingVLive(String event, JsonObject param){
        if (VLiveSdkGame.getInstance().getStateInitializationSdk() != StateInitializeSdk.SUCCESS) {
            return;
        }
        try {
            // Prints the unprefixed name, before any dev_ prefix is added.
            System.out.println("Event Tracking " + event);
        } catch (Exception e){
            e.printStackTrace();
        }
        if(isDevelopment()){
            event = String.format("dev_%s", event);
        }

        VLiveTrackingAdapter.getInstance().trackingEvent(event, param);
    }


    /**
     * When called directly, these helpers send events even before SDK initialization has
     * succeeded.
     */
    public  void trackingAppsflyer(String event){

        if(isDevelopment()){
            event = String.format("dev_%s", event);
        }


        AppsflyerAdapter.getInstance().trackingEvent(event);
    }


    public  void trackingAppsflyer(String event, Bundle bundle){

        if(isDevelopment()){
            event = String.format("dev_%s", event);
        }


        AppsflyerAdapter.getInstance().trackingEvent(event, bundle);

    }


    public  void trackingFirebase(String event){

        if(isDevelopment()){
            event = String.format("dev_%s", event);
        }
        FirebaseAdapter.getInstance().trackingEvent(event);
    }


    public  void trackingFirebase(String event, Bundle bundle){

        if(isDevelopment()){
            event = String.format("dev_%s", event);
        }

        FirebaseAdapter.getInstance().trackingEvent(event, bundle);
    }
    public  void trackingFacebook(String event, Bundle bundle){

        if(isDevelopment()){
            event = String.format("dev_%s", event);
        }
        FacebookAdapter.getInstance().trackingEvent(event, bundle);
    }

    public  void trackingFacebook(String event){

        if(isDevelopment()){
            event = String.format("dev_%s", event);
        }
        FacebookAdapter.getInstance().trackingEvent(event);
    }


}
