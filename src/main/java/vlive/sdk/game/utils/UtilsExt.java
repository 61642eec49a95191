/*
 * Gathers stateless helpers the SDK uses: a device identifier and display name, JSON-to-Bundle
 * conversion, rebuilding strings from space-separated character codes, random tokens, the current
 * network type, Glide image loading and preloading, and gradient text. Image preloading works in
 * layers: preloadRewardProfileEventImages collects URLs from the app-info model and hands them to
 * preloadImages, which starts one preloadImage per URL and counts the results so
 * PreloadAllCallback fires once every load has reported. The Application and local Context come
 * from ActivityRetriever, so those helpers expect it to be set up first.
 */
package vlive.sdk.game.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import vlive.sdk.game.R;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.model.RewardProfileEvent;

public class UtilsExt {
    private static final String TAG = "UtilsExt";

    /**
     * Returns the ANDROID_ID as it stands, except in two cases. If it matches one fixed value, the
     * result is a fresh random UUID with "-002" appended. If it is null, the result is
     * Build.SERIAL with "-03", or a random UUID with "-04" when the serial is null too. The random
     * cases give a new value on each call.
     */
    public static String getDeviceIdAllVersion() {
        String uuid = "";
        String androidId = Settings.Secure.getString(
                ActivityRetriever.getInstance().getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if (androidId != null) {
            if (androidId.equals("9774d56d682e549c")) {
                uuid = UUID.randomUUID().toString();
                LogExt.logI(TAG, "androidId: " + uuid);
                uuid = String.format("%s-002", uuid);
            } else {
                LogExt.logI(TAG, "androidId2: " + androidId);
                return String.format("%s", androidId);
            }
        } else {
            uuid = Build.SERIAL;
            LogExt.logI(TAG, "serial: " + uuid);
            if (uuid != null) {
                uuid = String.format("%s-03", uuid);
            } else {
                uuid = String.format("%s-04", UUID.randomUUID().toString());
            }
        }
        return uuid;
    }

    /**
     * Joins the three parts with single spaces, parses each space-separated token as an int and
     * casts it to char, which keeps only the low 16 bits, so 65601 becomes 65. An empty middle
     * part leaves two adjacent spaces and an empty token; parseInt then throws, and the whole
     * result is "" instead of a partial string.
     */
    public static String getString(String part1, String part2, String part3) {
        String result = "";
        try {
            String rawNumbers = part1 + " " + part2 + " "+ part3;
            String[] numbers = rawNumbers.trim().split(" ");
            StringBuilder sb = new StringBuilder();

            for (String numStr : numbers) {
                int code = Integer.parseInt(numStr);
                sb.append((char) code);
            }

            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Works the same way on one already-joined string; any non-numeric token makes the result "".
     */
    public static String getStringConvert(String rawNumbers) {
        String result = "";
        try {
            String[] numbers = rawNumbers.trim().split(" ");
            StringBuilder sb = new StringBuilder();

            for (String numStr : numbers) {
                int code = Integer.parseInt(numStr);
                sb.append((char) code);
            }

            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Recursively copies a Gson object into a Bundle. JSON null becomes the marker string
     * "__NULL__", nested objects become nested Bundles and arrays become ArrayLists via toList.
     * Whole numbers become int when they fit and long otherwise: 3.0 gives int 3, 5000000000 gives
     * long, 2.5 gives double. An exception stops the loop, and the entries copied so far are still
     * returned.
     */
    public static Bundle toBundle(JsonObject json) {
        Bundle bundle = new Bundle();
        try {
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                String key = entry.getKey();
                JsonElement element = entry.getValue();

                if (element == null || element.isJsonNull()) {
                    bundle.putString(key, "__NULL__");
                } else if (element.isJsonObject()) {
                    bundle.putBundle(key, toBundle(element.getAsJsonObject()));
                } else if (element.isJsonArray()) {
                    bundle.putSerializable(key, toList(element.getAsJsonArray()));
                } else if (element.isJsonPrimitive()) {
                    JsonPrimitive primitive = element.getAsJsonPrimitive();

                    if (primitive.isBoolean()) {
                        bundle.putBoolean(key, primitive.getAsBoolean());
                    } else if (primitive.isNumber()) {
                        Number num = primitive.getAsNumber();
                        double db = num.doubleValue();
                        long ln = num.longValue();
                        if (db == ln) {
                            if (ln >= Integer.MIN_VALUE && ln <= Integer.MAX_VALUE) {
                                bundle.putInt(key, (int) ln);
                            } else {
                                bundle.putLong(key, ln);
                            }
                        } else {
                            bundle.putDouble(key, db);
                        }
                    } else if (primitive.isString()) {
                        bundle.putString(key, primitive.getAsString());
                    }
                } else {
                    bundle.putString(key, element.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Unlike toBundle, whole numbers here always become Long, even small ones, and JSON null stays
     * a real null element.
     */
    private static ArrayList<Object> toList(JsonArray array) {
        ArrayList<Object> list = new ArrayList<>();

        for (JsonElement element : array) {
            if (element == null || element.isJsonNull()) {
                list.add(null);
            } else if (element.isJsonObject()) {
                list.add(toBundle(element.getAsJsonObject()));
            } else if (element.isJsonArray()) {
                list.add(toList(element.getAsJsonArray()));
            } else if (element.isJsonPrimitive()) {
                JsonPrimitive primitive = element.getAsJsonPrimitive();

                if (primitive.isBoolean()) {
                    list.add(primitive.getAsBoolean());
                } else if (primitive.isNumber()) {
                    Number num = primitive.getAsNumber();
                    double db = num.doubleValue();
                    long ln = num.longValue();
                    if (db == ln) {
                        list.add(ln);
                    } else {
                        list.add(db);
                    }
                } else if (primitive.isString()) {
                    list.add(primitive.getAsString());
                }
            } else {
                list.add(element.toString());
            }
        }

        return list;
    }

    /**
     * Avoids repeating the maker when the model already starts with it: maker "abc" with model
     * "abc Z1" gives "Abc Z1", while model "Z1" gives "Abc Z1" too. The prefix test is
     * case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }

        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Shallow copy: nested Bundles and lists are put into the map as they are, and a null bundle
     * throws on keySet.
     */
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }


    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int LENGTH = 4;
    // Tạo đoạn chuỗi ngẫu nhiên 4 kí tự
    public static String generateRandomString() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(LENGTH);
        for (int i = 0; i < LENGTH; i++) {
            int index = random.nextInt(CHARACTERS.length());
            sb.append(CHARACTERS.charAt(index));
        }
        return sb.toString();
    }

    /**
     * Null or empty input gives ""; only the first character is changed, and the rest stays as
     * given.
     */
    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) return "";
        char first = str.charAt(0);

        return Character.isUpperCase(first) ? str
                : Character.toUpperCase(first) + str.substring(1);
    }

    /**
     * Gathers the twelve reward-profile image URLs in a fixed order, skipping empty ones, and
     * preloads them. Nothing happens when the model is null or every URL is empty. Duplicate URLs
     * are not removed, so each copy is loaded and counted. Any exception, including one from the
     * app-info lookup, is logged and not thrown.
     */
    public static void preloadRewardProfileEventImages() {
        try {
            RewardProfileEvent model =
                    AppInfoFactory.getInstance().getAppInfo().getRewardProfileEventModel();
            if (model == null) return;

            List<String> urls = new ArrayList<>();

            if (!TextUtils.isEmpty(model.introVerticalUrl)) {
                urls.add(model.introVerticalUrl);
            }
            if (!TextUtils.isEmpty(model.introHorizontalUrl)) {
                urls.add(model.introHorizontalUrl);
            }
            if (!TextUtils.isEmpty(model.btnIntroUrl)) {
                urls.add(model.btnIntroUrl);
            }
            if (!TextUtils.isEmpty(model.verifyHorizontalUrl)) {
                urls.add(model.verifyHorizontalUrl);
            }
            if (!TextUtils.isEmpty(model.verifyVerticalUrl)) {
                urls.add(model.verifyVerticalUrl);
            }
            if (!TextUtils.isEmpty(model.btnDoneUrl)) {
                urls.add(model.btnDoneUrl);
            }
            if (!TextUtils.isEmpty(model.btnVerifyOtpActiveUrl)) {
                urls.add(model.btnVerifyOtpActiveUrl);
            }
            if (!TextUtils.isEmpty(model.btnVerifyOtpInactiveUrl)) {
                urls.add(model.btnVerifyOtpInactiveUrl);
            }
            if (!TextUtils.isEmpty(model.btnFinishUrl)) {
                urls.add(model.btnFinishUrl);
            }
            if (!TextUtils.isEmpty(model.finishHorizontalUrl)) {
                urls.add(model.finishHorizontalUrl);
            }
            if (!TextUtils.isEmpty(model.finishVerticalUrl)) {
                urls.add(model.finishVerticalUrl);
            }
            if (!TextUtils.isEmpty(model.dialogUrl)) {
                urls.add(model.dialogUrl);
            }

            if (urls.isEmpty()) return;

            preloadImages(
                    ActivityRetriever.getInstance().getContextLocal(),
                    urls,
                    (ok, fail) -> LogExt.logI(TAG,
                            "preloadRewardProfileEvent: " + ok + " ok, " + fail + " failed")
            );

        } catch (Exception e) {
            LogExt.logE(TAG, "preloadRewardProfileEventImages error: " + e.getMessage());
        }
    }

    /**
     * Per-URL result of preloadImage; onError is also called with the empty or null URL that was
     * rejected before any load.
     */
    public interface PreloadCallback {
        void onSuccess(String url);
        void onError(String url);
    }
    public static void setImageUrl(ImageView imageView, String imageUrl) {
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .into(imageView);
    }

    /**
     * Checks transports in the order wifi, cellular, ethernet, so a network that has both wifi and
     * cellular reports "wifi". Every cellular network is reported as "4g", and other transports or
     * a missing service, network or capability set give "none".
     */
    public static String getConnectionType() {
        Application app = ActivityRetriever.getInstance().getApplication();
        if (app == null) return "none";

        ConnectivityManager cm =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return "none";

        Network net = cm.getActiveNetwork();
        if (net == null) return "none";

        NetworkCapabilities caps = cm.getNetworkCapabilities(net);
        if (caps == null) return "none";

        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "4g";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";

        return "none";
    }

    public static void setVerticalGradientText(TextView tv, int startColor, int endColor) {
        // Posted so it runs after layout, when the height is known; a view still at zero height
        // gets no shader and keeps its plain color.
        tv.post(() -> {
            int h = tv.getHeight();
            if (h <= 0) return;

            // The gradient runs from startColor at the top to endColor at the bottom; CLAMP holds
            // the end colors outside that span.
            LinearGradient shader = new LinearGradient(
                    0, 0,
                    0, h,
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP
            );

            tv.getPaint().setShader(shader);
            tv.invalidate();
        });
    }

    /**
     * Uses the two SDK color resources, in the order given, as the top and bottom colors.
     */
    public static void setVerticalGradientText(TextView tv) {
        Context ctx = tv.getContext();
        setVerticalGradientText(tv, ContextCompat.getColor(ctx, R.color.color_FFFF), ContextCompat.getColor(ctx, R.color.color_FFF1A0));
    }

    public static void setImageUrlWithFade(ImageView imageView, String imageUrl) {
        if (imageView == null || TextUtils.isEmpty(imageUrl)) return;

        // Cancelling first stops an earlier fade's end action from loading a stale URL over this
        // one.
        imageView.animate().cancel();

        imageView.animate()
                .alpha(0f)
                .setDuration(150)
                .withEndAction(() -> {
                    // If the view was detached during the 150 ms fade-out, it stays at alpha 0 and
                    // no image is loaded.
                    if (!imageView.isAttachedToWindow()) return;

                    Glide.with(imageView)
                            .load(imageUrl)
                            .into(imageView);

                    imageView.animate()
                            .alpha(1f)
                            .setDuration(200)
                            .start();
                })
                .start();
    }

/**
 * Loads through the application context so the request is not bound to an activity's lifecycle,
 * and caches both source and decoded data on disk so later loads of the same URL can hit the
 * cache.
 */
public static void preloadImage(Context context, String imageUrl, PreloadCallback callback) {
    if (TextUtils.isEmpty(imageUrl)) {
        if (callback != null) callback.onError(imageUrl);
        return;
    }

    Glide.with(context.getApplicationContext())
            .asBitmap()
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    LogExt.logI(TAG, "preloadImage success: " + imageUrl);
                    if (callback != null) callback.onSuccess(imageUrl);
                }

                // No bitmap is held by this target, so there is nothing to release when Glide
                // clears it.
                @Override
                public void onLoadCleared(Drawable placeholder) {}

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    LogExt.logI(TAG, "preloadImage failed: " + imageUrl);
                    if (callback != null) callback.onError(imageUrl);
                }
            });
}


    public static void preloadImage(Context context, String imageUrl) {
        preloadImage(context, imageUrl, null);
    }
    /**
     * Receives the final counts once, after successes plus failures equal the number of URLs.
     */
    public interface PreloadAllCallback {
        void onComplete(int successCount, int errorCount);
    }
    public static void preloadImages(Context context,
                                     List<String> urls,
                                     PreloadAllCallback callback) {

        // A null or empty list reports (0, 0) at once, because no per-URL callback would ever
        // arrive to trigger completion.
        if (urls == null || urls.isEmpty()) {
            if (callback != null) callback.onComplete(0, 0);
            return;
        }

        int total = urls.size();
        AtomicInteger success = new AtomicInteger(0);
        AtomicInteger fail = new AtomicInteger(0);

        for (String url : urls) {

            preloadImage(context, url, new PreloadCallback() {
                @Override
                public void onSuccess(String url) {
                    // Each result increments its own counter and checks the sum; with 3 URLs, the
                    // result that brings the sum to 3 (for example success 2, fail 1) is the one
                    // that calls onComplete.
                    int s = success.incrementAndGet();
                    if (s + fail.get() == total && callback != null) {
                        callback.onComplete(success.get(), fail.get());
                    }
                }

                @Override
                public void onError(String url) {
                    int f = fail.incrementAndGet();
                    if (success.get() + f == total && callback != null) {
                        callback.onComplete(success.get(), fail.get());
                    }
                }
            });
        }
    }
    public static void preloadImages(Context context, List<String> urls) {
        preloadImages(context, urls, null);
    }
}
