/*
 * Requests a reCAPTCHA token for a named action and hands the result to a callback as a Resource.
 * It reads the application and app info from shared singletons, fetches a client for the
 * configured site key, then runs the custom action on that client. Both asynchronous steps share
 * one failure handler, so a call ends in either a success token or an error resource.
 */
package vlive.sdk.game.infrastructure;

import android.app.Application;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.error.ExceptionHandle;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;

public class RecaptchaExtAdapter {
    private static final String TAG = "RecaptchaExt";

    /**
     * The callback can run at once, from the precondition check, or later from a task listener.
     */
    public static void verifyRecaptcha(String action, Consumer<Resource<String>> callback) {
        Application application = ActivityRetriever.getInstance().getApplication();
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        // A missing application, app info or site key is reported as the default reCAPTCHA error.
        if (application == null || appInfo == null || appInfo.siteKey == null) {
            // Null is passed as the cause because this branch has no exception.
            callback.accept(Resource.errorToast(ExceptionHandle.getInstance().getErrorExceptionRecaptcha(null)));
            return;
        }
        // A failed client fetch or token request is logged, then reported through the callback as
        // an error resource.
        OnFailureListener onFailure = e -> {
            LogExt.logE(TAG, e.getMessage());
            callback.accept(Resource.errorToast(ExceptionHandle.getInstance().getErrorExceptionRecaptcha(e)));
        };
        Recaptcha.fetchTaskClient(application, appInfo.siteKey)
        .addOnSuccessListener(recaptchaTasksClient -> recaptchaTasksClient.executeTask(RecaptchaAction.custom(action))
                .addOnSuccessListener(token -> callback.accept(Resource.success(token)))
                .addOnFailureListener(onFailure))
        .addOnFailureListener(onFailure);
    }
}
