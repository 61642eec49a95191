/*
 * Builds and reads the argument bundles for the OTP verification screen. Each create method stores
 * the verification type's enum name under KEY_TYPE_OTP and the contact value under the matching
 * EMAIL or PHONE key.
 */
package vlive.sdk.game.feature.gui.base;

import android.os.Bundle;

import androidx.annotation.NonNull;

import vlive.sdk.game.feature.gui.ui.updateinfoevent.verifyotp.TypeVerifyOtp;

public class BundleData {

    public static final String KEY_TYPE_OTP = "KEY_TYPE_OTP";
    public static final String EMAIL = "EMAIL";
    public static final String PHONE = "PHONE";

    public static Bundle createVerifyOtpPhone(@NonNull String phone) {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_OTP, TypeVerifyOtp.PHONE.name());
        bundle.putString(PHONE, phone);
        return bundle;
    }

    public static Bundle createVerifyOtpEmail(@NonNull String email) {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_OTP, TypeVerifyOtp.EMAIL.name());
        bundle.putString(EMAIL, email);
        return bundle;
    }

    /**
     * Returns null when the key is missing or holds a non-string value.
     */
    public static String getKey(@NonNull Bundle bundle, @NonNull String key) {
        return bundle.getString(key);
    }

    /**
     * Returns defaultValue when the key is absent or does not hold an int.
     */
    public static int getKey(@NonNull Bundle bundle, @NonNull String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }
}
