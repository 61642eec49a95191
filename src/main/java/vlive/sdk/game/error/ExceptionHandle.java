/*
 * Turns failures into user-facing text by type and code. getErrorExceptionNotification tests a
 * Throwable from the network layer against an ordered series of instanceof checks.
 * getErrorExceptionGoogle switches on a sign-in ApiException status code, and
 * getErrorExceptionRecaptcha reads a RecaptchaException error code. Each path ends in a generic
 * default string.
 */
package vlive.sdk.game.error;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.recaptcha.RecaptchaException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import vlive.sdk.game.R;
import vlive.sdk.game.exception.SessionEndedException;

/**
 * Message texts for transport, Google sign-in and reCAPTCHA failures.
 */
public class ExceptionHandle {
    private static ExceptionHandle instance;

    private ExceptionHandle() {
    }

    public static ExceptionHandle getInstance() {
        if (instance == null) {
            instance = new ExceptionHandle();
        }
        return instance;
    }

    /**
     * Every lookup goes through ValidationHandle.getString rather than a Context, so this class
     * never holds one.
     */
    private String getString(int resId) {
        return ValidationHandle.getInstance().getString(resId);
    }

    public String getErrorExceptionNotification(Throwable t) {
        // Checked first; its message is returned as is with no resource lookup, so a null message
        // yields null.
        if (t instanceof SessionEndedException) {
            return t.getMessage();
        }
        // A failed name lookup and a refused connection get the same text.
        if (t instanceof UnknownHostException || t instanceof ConnectException) {
            return getString(R.string.text_unknown_host_exception);
        }
        if (t instanceof SocketTimeoutException) {
            return getString(R.string.text_unknown_time_out);
        }
        // Checked before IllegalStateException, which Gson wraps in JsonSyntaxException.
        if (t instanceof JsonSyntaxException || t instanceof MalformedJsonException) {
            return getString(R.string.text_malformed_json_exception);
        }
        if (t instanceof IllegalStateException) {
            return getString(R.string.text_illegal_state_exception);
        }
        // Everything else, including TokenEmptyException and any other IOException, gets the
        // default text.
        return getString(R.string.text_exception_default);
    }

    public String getErrorExceptionGoogle(ApiException e) {
        // Common and sign-in status constants share one switch, which compiles only because their
        // values differ; any unlisted code gets the Google default text.
        switch (e.getStatusCode()) {
            case CommonStatusCodes.SERVICE_VERSION_UPDATE_REQUIRED: return getString(R.string.text_exception_google_2);
            case CommonStatusCodes.SIGN_IN_REQUIRED: return getString(R.string.text_exception_google_4);
            case CommonStatusCodes.INVALID_ACCOUNT: return getString(R.string.text_exception_google_5);
            case CommonStatusCodes.NETWORK_ERROR: return getString(R.string.text_exception_google_7);
            case CommonStatusCodes.DEVELOPER_ERROR: return getString(R.string.text_exception_google_10);
            case CommonStatusCodes.CANCELED: return getString(R.string.text_exception_google_16);
            case GoogleSignInStatusCodes.SIGN_IN_FAILED: return getString(R.string.text_exception_google_12500);
            case GoogleSignInStatusCodes.SIGN_IN_CANCELLED: return getString(R.string.text_exception_google_12501);
            case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS: return getString(R.string.text_exception_google_12502);
            default: return getString(R.string.text_exception_google_default);
        }
    }

    public String getErrorExceptionRecaptcha(Exception e) {
        // A non-reCAPTCHA exception, or one with no error code, skips the switch; the null check
        // matters because switching on a null enum throws.
        if (e instanceof RecaptchaException && ((RecaptchaException) e).getErrorCode() != null) {
            switch (((RecaptchaException) e).getErrorCode()) {
                case INVALID_SITEKEY: return getString(R.string.text_error_recaptcha_invalid_key);
                case INVALID_KEYTYPE: return getString(R.string.text_error_recaptcha_invalid_key_type);
                case INVALID_PACKAGE_NAME: return getString(R.string.text_error_recaptcha_invalid_package_name);
                case INVALID_TIMEOUT: return getString(R.string.text_error_recaptcha_invalid_time);
                case NETWORK_ERROR: return getString(R.string.text_error_recaptcha_no_network);
                case NO_NETWORK_FOUND: return getString(R.string.text_error_recaptcha_no_network_found);
                // Codes with no specific text break out and share the default with non-reCAPTCHA
                // exceptions.
                default: break;
            }
        }
        return getString(R.string.text_error_recaptcha_default);
    }
}
