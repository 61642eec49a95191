/*
 * Checks sign-up and profile form input and turns failures into localized messages read from
 * string resources. Each validator returns null when the input passes. Otherwise it returns the
 * message for the first rule that fails, and the rules are tested in the order empty, then length,
 * then pattern. Strings come from the context that ActivityRetriever supplies at call time, so a
 * context must be available whenever a validator reports a failure or a message helper runs.
 */
package vlive.sdk.game.error;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

import vlive.sdk.game.R;
import vlive.sdk.game.utils.ActivityRetriever;

public class ValidationHandle {
    private static ValidationHandle instance;
    private static final String TAG = "Validation";

    private Context getContext() {
        return ActivityRetriever.getInstance().getContextLocal();
    }

    public static ValidationHandle getInstance() {
        if (instance == null) {
            instance = new ValidationHandle();
        }
        return instance;
    }

    public String userNameValidation(String userName) {
        //check userName
        String message = null;
        // The order of checks matters: "abc" gets the too-short message. "Abcdef" passes the
        // length check but fails the pattern, which needs a lowercase first letter followed by 5
        // to 30 lowercase letters, digits or underscores, so 6 to 31 characters in all.
        if (TextUtils.isEmpty(userName)) {
            message = getString(R.string.text_validation_user_name_empty);
        } else if (userName.length() < 6) {
            message = getString(R.string.text_validation_user_name_too_short);
        }  else if (!userName.matches("^[a-z][a-z0-9_]{5,30}$")) {
            message = getString(R.string.text_validation_user_name_wrong_format);
        }
        return message;
    }

    public String passwordValidation(String password) {
        //check password
        String message = null;
        if (TextUtils.isEmpty(password)) {
            message = getString(R.string.text_validation_password_empty);
        } else if (password.length() < 6) {
            message = getString(R.string.text_validation_password_too_short);
        } else if (!password.matches("^.{6,30}$")) {
            message = getString(R.string.text_validation_password_wrong_format);
        }
        return message;
    }

    public String emailOrPhoneValidation(String emailOrPhone) {
        String message = null;
        // emailOrPhone must be non-null, because isPhoneNumber runs before the empty check.
        boolean isNumber = isPhoneNumber(emailOrPhone);
        if (TextUtils.isEmpty(emailOrPhone)) {
            message = getString(R.string.text_validation_email_or_phone_empty);
        } else if(isNumber && !emailOrPhone.matches("^(0|\\+84|84)[35789][0-9]{8}$")) {
            message = getString(R.string.text_validation_phone_wrong_format);
        } else if(!isNumber && !emailOrPhone.matches("^[\\w-]+(\\.[\\w-]+)*@([a-z0-9-]+(\\.[a-z0-9-]+)*?\\.[a-z]{2,6}|(\\d{1,3}\\.){3}\\d{1,3})(:\\d{4})?$")){
            message = getString(R.string.text_validation_email_wrong_format);
        }
        return message;
    }

    public boolean isNumber(String emailOrPhone) {
        // An empty string does not match \d+, so it counts as not a number.
        return emailOrPhone.matches("\\d+");
    }

    /** Digits only, after an optional leading plus: a phone in international form counts too. */
    public boolean isPhoneNumber(String emailOrPhone) {
        return isNumber(emailOrPhone.replaceFirst("^\\+", ""));
    }
    public String getString(int resource) {
        return getContext().getString(resource);
    }

    public String getString(int resource, String value) {
        return getContext().getString(resource, value);
    }

    public String getString(int resource, String value1, String value2) {
        return getContext().getString(resource, value1, value2);
    }


    public String getAgreeTerms(){
        return getString(R.string.text_validation_agree_terms);
    }

    public String loginSuccess(String message){
        return getString(R.string.text_say_hi, message);
    }

    public String loginSuccessAgain(String message){
        return getString(R.string.text_say_hi_again, message);
    }

    /**
     * A non-empty error is returned as it is. Otherwise codeError is treated as a string resource
     * id, and the default message is used only when that id is null.
     */
    public String getError(String error, Integer codeError) {
        final String defaultError = getContext().getString(R.string.text_error_code_default);
        if (TextUtils.isEmpty(error)) {
            if (codeError != null) {
                error = getString(codeError);
            } else {
                error = defaultError;
            }
        }
        return error;
    }

    public String otpValidation(String otp) {
        String message = null;
        // Digits are checked first, so "" and "12a456" both get the format message. There is no
        // upper length limit, so "1234567" passes.
        if (!isNumber(otp)) {
            message = getString(R.string.text_validation_otp_wrong_format);
        } else if (otp.length() < 6) {
            message = getString(R.string.text_validation_otp_length_min);
        }
        return message;
    }
    public String emailValidation(String email) {
        String message = null;
        if (TextUtils.isEmpty(email)) {
            message = getString(R.string.text_validation_email_empty);
        } else if (!email.matches("^[\\w-]+(\\.[\\w-]+)*@([a-z0-9-]+(\\.[a-z0-9-]+)*?\\.[a-z]{2,6}|(\\d{1,3}\\.){3}\\d{1,3})(:\\d{4})?$")){
            message = getString(R.string.text_validation_email_wrong_format);
        }
        return message;
    }

    public String phoneValidation(String phone) {
        String message = null;
        if (TextUtils.isEmpty(phone)) {
            message = getString(R.string.text_validation_phone_empty);
        } else if(!phone.matches("^(0|\\+84|84)[35789][0-9]{8}$")) {
            message = getString(R.string.text_validation_phone_wrong_format);
        }
        return message;
    }

    public String phoneEventValidation(String phone) {
        String message = null;
        // Event forms use one message for both an empty phone and a malformed one.
        if (TextUtils.isEmpty(phone) || !phone.matches("^(0|\\+84|84)[35789][0-9]{8}$")) {
            message = getString(R.string.text_phone_invalid_event);
        }
        return message;
    }

    public String emailEventValidation(String email) {
        String message = null;
        if (TextUtils.isEmpty(email) || !email.matches("^[\\w-]+(\\.[\\w-]+)*@([a-z0-9-]+(\\.[a-z0-9-]+)*?\\.[a-z]{2,6}|(\\d{1,3}\\.){3}\\d{1,3})(:\\d{4})?$")){
            message = getString(R.string.text_email_invalid_event);
        }
        return message;
    }

    public String passportValidation(String passport) {
        String message = null;
        // Accepts either 9 to 12 digits, or one uppercase letter followed by eight digits as in
        // "B12345678"; a lowercase first letter fails.
        if (!Pattern.matches("^[0-9]{9,12}$", passport) && !Pattern.matches("^[A-Z][0-9]{8}$", passport)) {
            message = getString(R.string.text_validation_passport_wrong_format);
        }
        return message;
    }


}
