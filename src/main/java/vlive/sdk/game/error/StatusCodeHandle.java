/*
 * Turns an HTTP status code into a toast ErrorResource, with specific texts for four statuses and
 * a default for the rest.
 */
package vlive.sdk.game.error;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.enumext.TypeShowError;

/**
 * Toast text for a non-2xx HTTP status.
 */
public class StatusCodeHandle {
    private static StatusCodeHandle instance;

    private StatusCodeHandle() {
    }

    public static StatusCodeHandle getInstance() {
        if (instance == null) {
            instance = new StatusCodeHandle();
        }
        return instance;
    }

    public ErrorResource getStatusCodeNotification(int httpCode) {
        int resId;
        // Only 404, 502, 503 and 504 get their own text; any other code, even a 2xx if one is
        // passed in, gets the default.
        switch (httpCode) {
            case 404: resId = R.string.text_status_code_404; break;
            case 502: resId = R.string.text_status_code_502; break;
            case 503: resId = R.string.text_status_code_503; break;
            case 504: resId = R.string.text_status_code_504; break;
            default: resId = R.string.text_status_code_default; break;
        }
        return new ErrorResource(TypeShowError.Toast, ValidationHandle.getInstance().getString(resId));
    }
}
