/*
 * Caches the signed-in user's profile and checks it against verification and age rules.
 * getUserProfile fetches the full user info from AuthRepository and stores the data only on a
 * SUCCESS status. Every result, including failures, still reaches the caller. updateUserProfile
 * replaces the cache and forwards the new value to UpdateInfoEventUserCase. The cached wrapper
 * stays on the singleton until clearUserWrapper runs or another update replaces it.
 */
package vlive.sdk.game.feature.usecase;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.model.UserWrapper;

public class InfoUserCase extends BaseUserCase {
    private static final String TAG = "AuthUseCase";
    private static InfoUserCase instance;
    /**
     * Holds the last stored profile; it is null before the first success and after
     * clearUserWrapper.
     */
    private UserWrapper userWrapper;

    public static InfoUserCase getInstance() {
        if (instance == null) {
            instance = new InfoUserCase();
        }
        return instance;
    }

    public void getUserProfile(Consumer<Resource<UserWrapper>> callback) {
        AuthRepository.getInstance().getFullUserInfo(resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                // On failure the previous cached profile is kept, not cleared.
                userWrapper = resource.getData();
            }
            callback.accept(resource);
        });
    }

    public UserWrapper getUserWrapper() {
        return userWrapper;
    }

    public void updateUserProfile(UserWrapper userInfo) {
        userWrapper = userInfo;
        UpdateInfoEventUserCase.getInstance().updateUserInfo(userInfo);
    }

    public void clearUserWrapper() {
        userWrapper = null;
    }

    /**
     * The required contact depends on isLocalVi: when it is true, a mobile number and a verified
     * phone are needed, otherwise an email and a verified email. Boolean.TRUE.equals treats a null
     * flag as not verified.
     */
    public boolean isVerifyEventStepOneCompleted(UserWrapper wrapper) {
        if (wrapper == null) {
            return false;
        }
        if (UpdateInfoEventUserCase.getInstance().isLocalVi()) {
            return !TextUtils.isEmpty(wrapper.getMobile()) // Kiểm tra xem userInfo đã liên kết số điện thoại hay chưa
                    && Boolean.TRUE.equals(wrapper.getPhoneVerified()); //  Kiểm tra xem userInfo đã xác thực số điện thoại hay chưa
        } else {
            return !TextUtils.isEmpty(wrapper.getEmail()) // Kiểm tra xem userInfo đã liên kết tài khoản email chưa
                    && Boolean.TRUE.equals(wrapper.getEmailVerified()); // Kiểm tra xem userInfo đã xác thực tài khoản hay chưa
        }
    }

    /**
     * Computes full years as the year difference, minus one if this year's birthday is still
     * ahead. For example, a birth year 18 years back with the birthday tomorrow gives 18 - 1 = 17,
     * so the result is false. A string that fails to parse as dd/MM/yyyy also returns false.
     */
    private boolean checkAge(String birthdayStr) {

        Calendar today = Calendar.getInstance();
        Calendar birthday = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        try {
            birthday.setTime(dateFormat.parse(birthdayStr));
            int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
            if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)) {
                age--;
            } else if (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            return age >= 18;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
