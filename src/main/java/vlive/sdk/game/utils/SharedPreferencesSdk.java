/*
 * Keeps the SDK's persisted state in one private preferences file behind a single shared instance:
 * auth tokens, which login providers were used, device id and IPv4, saved username and encrypted
 * password, a game activity name and a JSON tracking list. The instance is created by whichever of
 * init or getInstance runs first, and every later call reuses it. Typed getters fall back to the
 * caller's default when reading throws. Writes go through saveData or remove, which queue changes
 * with apply and report true once the change is queued, or false if building it threw.
 */
package vlive.sdk.game.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import vlive.sdk.game.crypto.AndroidKeyStore;
import vlive.sdk.game.model.TrackingNotificationInfo;

public class SharedPreferencesSdk {
    private static final String TAG = "SharedPreferencesSdk";

    private final SharedPreferences sharedPreferences;
    /**
     * Set once by the first init or getInstance call; a later init with a different Application is
     * ignored because the instance already exists.
     */
    private static SharedPreferencesSdk instance;

    // Private constructor để tạo instance
    private SharedPreferencesSdk(Application context) {
        sharedPreferences = context.getSharedPreferences("VTV_LIVE_SDK", Context.MODE_PRIVATE);
    }

    /**
     * The Application is looked up on every call but only used on the first, so ActivityRetriever
     * must already hold it when this creates the instance.
     */
    public static SharedPreferencesSdk getInstance() {
        Application context = ActivityRetriever.getInstance().getApplication();
        if (instance == null) {
            instance = new SharedPreferencesSdk(context);
        }
        return instance;
    }

    // Phương thức khởi tạo SDK
    public static void init(Application context) {
        if (instance == null) {
            instance = new SharedPreferencesSdk(context);
        }
    }

    // Check if sharedPreferences is initialized
    private boolean isHasSharedPreferences() {
        return sharedPreferences != null;
    }

    /**
     * Drops the three tokens and the game-auth flag; the saved username, password and
     * login-provider flags remain.
     */
    public void clearDataUser(){
        remove("PREF_ACCESS_TOKEN");
        remove("PREF_ID_TOKEN");
        remove("PREF_REFRESH_TOKEN");
        remove("PREF_IS_AUTHEN_GAME");
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException, which
     * is caught so the default comes back instead.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return  sharedPreferences.getBoolean(key, defaultValue);
        }catch (Exception e){
            LogExt.logE(TAG, "return default value: " + defaultValue);
            e.printStackTrace();
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return  sharedPreferences.getString(key, defaultValue);
        }catch (Exception e){
            LogExt.logE(TAG, "return default value" + defaultValue);
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * The Long default is unboxed inside the try, so a null default fails there and the catch
     * returns that null.
     */
    public Long getLong(String key, Long defaultValue) {
        try {
            return  sharedPreferences.getLong(key, defaultValue);
        }catch (Exception e){
            LogExt.logE(TAG, "return default value" + defaultValue);
            e.printStackTrace();
            return defaultValue;
        }
    }

    public Integer getInteger(String key, Integer defaultValue) {
        try {
            return  sharedPreferences.getInt(key, defaultValue);
        }catch (Exception e){
            LogExt.logE(TAG, "return default value" + defaultValue);
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so true means
     * the write was queued, not that it reached disk; a null value makes putString behave like
     * remove.
     */
    public Boolean saveData(String key, String value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
            return true;
        }catch (Exception e){
            LogExt.logE(TAG, "save String data failed ");
            e.printStackTrace();
            return false;
        }

    }

    /**
     * A null Boolean fails on unboxing inside putBoolean, which lands in the catch and returns
     * false; the Integer and Long overloads behave the same way.
     */
    public Boolean saveData(String key, Boolean value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
            return true;
        }catch (Exception e){
            LogExt.logE(TAG, "save Boolean data failed ");
            e.printStackTrace();
            return false;
        }

    }

    public Boolean saveData(String key, Integer value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
            return true;
        }catch (Exception e){
            LogExt.logE(TAG, "save Integer data failed ");
            e.printStackTrace();
            return false;
        }

    }

    public Boolean saveData(String key, Long value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, value);
            editor.apply();
            return true;
        }catch (Exception e){
            LogExt.logE(TAG, "save Integer data failed ");
            e.printStackTrace();
            return false;
        }

    }

    public Boolean remove(String key) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
            return true;
        }catch (Exception e){
            LogExt.logE(TAG, "remove data failed ");
            e.printStackTrace();
            return false;
        }

    }

    /**
     * All three flags are overwritten on each call, so a login through one provider clears the
     * others when the other two are passed false.
     */
    public void saveTypeLogin(Boolean isFacebook, Boolean isGoogle, Boolean isApple) {
        saveData("GOOGLE", isGoogle);
        saveData("FACEBOOK", isFacebook);
        saveData("APPLE", isApple);
    }

    public Boolean isLoginFacebook() {
        return getBoolean("FACEBOOK", false);
    }

    public Boolean isLoginGoogle() {
        return getBoolean("GOOGLE", false);
    }

    public Boolean isLoginApple() {
        return getBoolean("APPLE", false);
    }

    /**
     * All three token getters return "" when the key was never saved or was removed by
     * clearDataUser.
     */
    public String getRefreshToken() {
        return getString("PREF_REFRESH_TOKEN", "");
    }

    public String getAccessToken() {
        return getString("PREF_ACCESS_TOKEN", "");
    }

    public String getTokenId() {
        return getString("PREF_ID_TOKEN", "");
    }

    public void saveIpV4(String ipV4){
        saveData("PREF_IPV4", ipV4);
    }

    public void saveDeviceId(String deviceId){
        saveData("DEVICE_ID", deviceId);
    }

    public String getDeviceId() {
        return getString("DEVICE_ID", "");
    }

    public String getIpV4(){
        return getString("PREF_IPV4", "");
    }

    /**
     * Null or empty tokens are skipped, not cleared, so a response carrying only a new access
     * token keeps the stored refresh and id tokens.
     */
    public void saveTokenUser(String accessToken, String refreshToken, String idToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            saveData("PREF_ACCESS_TOKEN", accessToken);
        }
        if (!TextUtils.isEmpty(refreshToken)) {
            saveData("PREF_REFRESH_TOKEN", refreshToken);
        }
        if (!TextUtils.isEmpty(idToken)) {
            saveData("PREF_ID_TOKEN", idToken);
        }
    }

    /**
     * The password is encrypted with the SDK's keystore key and bound to the username, so
     * getPassword can only decrypt it for that username. If encryption throws, the new username is
     * already saved but the old password stays.
     */
    public void savePassInfoLogin(String userName, String pass) {
        saveData("PREF_USER_NAME", userName);
        try {
            saveData("PREF_PASSWORD", AndroidKeyStore.encrypt(userName, pass));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUserName() {
        return getString("PREF_USER_NAME", "");
    }

    /**
     * Returns "" when either stored value is missing, or when decryption throws (as for a value
     * stored by a build that keyed it with the client secret) or yields an empty string.
     */
    public String getPassword() {
        String pass = "";
        try {
            String passEncrypt = sharedPreferences.getString("PREF_PASSWORD", "");
            String userName = sharedPreferences.getString("PREF_USER_NAME", "");
            if (!TextUtils.isEmpty(passEncrypt) && !TextUtils.isEmpty(userName)) {
                passEncrypt = AndroidKeyStore.decrypt(userName, passEncrypt);
                if (!TextUtils.isEmpty(passEncrypt)) {
                    pass = passEncrypt;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pass;
    }

    public void saveNameGameActivity(String nameActivity) {
        saveData("PREF_NAME_GAME_ACTIVITY", nameActivity);
    }

    public String getNameGameActivity() {
        return getString("PREF_NAME_GAME_ACTIVITY","");
    }

    /**
     * Removing either key alone is enough for getPassword to return "", since it needs both.
     */
    public void clearPassInfoLogin() {
        remove("PREF_USER_NAME");
        remove("PREF_PASSWORD");
    }

    // Lấy tracking list
    public ArrayList<TrackingNotificationInfo> getTrackingList() {
        String json = getString("PREF_TRACKING_LIST", null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<TrackingNotificationInfo>>() {}.getType();
            return gson.fromJson(json, type);
        }
        return new ArrayList<>();
    }

    // Xóa tracking list
    public void clearTrackingList() {
        remove("PREF_TRACKING_LIST");
    }
}
