/*
 * Maps a numeric error code from the server envelope to a toast ErrorResource.
 * getErrorCodeNotification looks the code up in a fixed table of string resources, then asks
 * ValidationHandle for the final text, passing the server message only when no resource matched.
 * The result goes to the callback synchronously, before the method returns. Codes outside the
 * table, and a null code, fall back to the server's own message.
 */
package vlive.sdk.game.error;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.enumext.TypeShowError;

/**
 * Turns a server envelope code into a toast message: the SDK's own text for the code, else the
 * server's message, else the default text.
 */
public class ErrorCodeHandle {
    /**
     * Created on first use by getInstance; the class keeps no other state, so one instance serves
     * every caller.
     */
    private static ErrorCodeHandle instance;

    private ErrorCodeHandle() {
    }

    public static ErrorCodeHandle getInstance() {
        if (instance == null) {
            instance = new ErrorCodeHandle();
        }
        return instance;
    }

    public void getErrorCodeNotification(Integer code, String serverMessage, Consumer<ErrorResource> callback) {
        // A null code skips the lookup, so resId is null and the server message is used.
        Integer resId = code != null ? getStringCode(code) : null;
        // getError uses resId only when the message is empty.
        String message = ValidationHandle.getInstance().getError(resId != null ? null : serverMessage, resId);
        // The presentation is always Toast here, whatever the code.
        callback.accept(new ErrorResource(TypeShowError.Toast, message));
    }

    /**
     * Returns an R.string id for each code the SDK words itself, and null for any other code,
     * which the caller reads as "use the server text".
     */
    private Integer getStringCode(int code) {
        switch (code) {
            case 1: return R.string.text_error_code_1;
            case 41: return R.string.text_error_code_41;
            case 42: return R.string.text_error_code_42;
            case 46: return R.string.text_error_code_46;
            case 47: return R.string.text_error_code_47;
            case 48: return R.string.text_error_code_48;
            case 49: return R.string.text_error_code_49;
            case 50: return R.string.text_error_code_50;
            case 53: return R.string.text_error_code_53;
            case 99: return R.string.text_error_code_99;
            case 211: return R.string.text_error_code_211;
            case 213: return R.string.text_error_code_213;
            case 214: return R.string.text_error_code_214;
            case 301: return R.string.text_error_code_301;
            case 600: return R.string.text_error_code_600;
            case 611: return R.string.text_error_code_611;
            case 612: return R.string.text_error_code_612;
            case 614: return R.string.text_error_code_614;
            case 621: return R.string.text_error_code_621;
            case 622: return R.string.text_error_code_622;
            case 631: return R.string.text_error_code_631;
            case 632: return R.string.text_error_code_632;
            case 641: return R.string.text_error_code_641;
            case 642: return R.string.text_error_code_642;
            case 652: return R.string.text_error_code_652;
            case 653: return R.string.text_error_code_653;
            case 701: return R.string.text_error_code_701;
            case 702: return R.string.text_error_code_702;
            case 1037: return R.string.text_error_code_1037;
            case 1038: return R.string.text_error_code_1038;
            case 1039: return R.string.text_error_code_1039;
            case 1040: return R.string.text_error_code_1040;
            case 1041: return R.string.text_error_code_1041;
            case 1042: return R.string.text_error_code_1042;
            case 1043: return R.string.text_error_code_1043;
            case 1044: return R.string.text_error_code_1044;
            case 1046: return R.string.text_error_code_1046;
            case 1047: return R.string.text_error_code_1047;
            case 1048: return R.string.text_error_code_1048;
            case 1049: return R.string.text_error_code_1049;
            case 1050: return R.string.text_error_code_1050;
            default: return null;
        }
    }
}
