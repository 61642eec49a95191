/*
 * Runs Retrofit calls asynchronously and hands each outcome to a Consumer as a status-tagged
 * resource. callApi emits loading, enqueues the call, then maps a 2xx reply with a body, an empty
 * 2xx body, a non-2xx code or a transport failure to success or error. callApiData adds the server
 * envelope check on top and converts the result to Resource. handleError and handleErrorCode turn
 * errors into user-facing notifications through singleton handlers. The remaining helpers check
 * request maps and read app, device and OS values from AppInfoFactory and SharedPreferencesSdk for
 * building request parameters.
 */
package vlive.sdk.game.domain.base;

import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.BaseResource;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.error.ErrorCodeHandle;
import vlive.sdk.game.error.ExceptionHandle;
import vlive.sdk.game.error.StatusCodeHandle;
import vlive.sdk.game.exception.TokenEmptyException;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * Subclasses report readiness through isRepositoryCreated; tokenManager and shared are fetched
 * with getInstance once, when the repository is constructed.
 */
public abstract class BaseRepository implements IValidationHandle {
    private final String TAG = "BaseRepository";

    protected TokenManager tokenManager;
    protected final SharedPreferencesSdk shared;

    public abstract boolean isRepositoryCreated();

    public BaseRepository() {
        this.tokenManager = TokenManager.getInstance();
        this.shared = SharedPreferencesSdk.getInstance();
    }

    /**
     * The consumer receives loading first, then at most one success or error from Retrofit's
     * callback. A TokenEmptyException failure instead triggers logout, which leaves the consumer
     * with only the loading value.
     */
    protected <T> void callApi(Call<T> call, Consumer<BaseResource<T>> consumer) {
        consumer.accept(BaseResource.loading());
        try {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.isSuccessful()) {
                        T rsp = response.body();
                        // A 2xx reply with no body, such as a 204, is reported as an error rather
                        // than as a success holding null.
                        if (rsp != null) {
                            try {
                                // Only the response type is logged; bodies may carry tokens
                                LogExt.logI(TAG, "response " + rsp.getClass().getSimpleName());
                            } catch (Exception ignored) {
                            }
                            consumer.accept(BaseResource.success(rsp));
                        } else {
                            consumer.accept(BaseResource.error("Data does not exist"));
                        }
                    } else {
                        // A non-2xx reply passes on only its HTTP status code, for example 401,
                        // which handleError later maps through StatusCodeHandle.
                        consumer.accept(BaseResource.error(Integer.valueOf(response.code())));
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    if (t instanceof TokenEmptyException) {
                        AuthRepository.getInstance().logOut();
                        return;
                    }

                    // LOG ERROR
                    if (!TextUtils.isEmpty(t.getMessage())) {
                        LogExt.logE(TAG, t.getMessage());
                    }

                    // ERROR NOTIFICATION
                    String notification = ExceptionHandle.getInstance().getErrorExceptionNotification(t);
                    consumer.accept(BaseResource.error(notification));
                }
            });
        } catch (Exception e) {
            // enqueue can throw synchronously; that exception gets the same notification mapping
            // as an asynchronous failure in onFailure.
            e.printStackTrace();
            String notification = ExceptionHandle.getInstance().getErrorExceptionNotification(e);
            consumer.accept(BaseResource.error(notification));
        }
    }

    /**
     * Returns true at the first null or empty value. For example, {phone="", name="A"} gives true,
     * while an empty map gives false.
     */
    protected boolean isParamsInValid(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (TextUtils.isEmpty(value)) {
                LogExt.logI(TAG, "value empty " + key);
                return true;
            }
        }
        return false;
    }

    protected boolean isParamsInValidObject(Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            // Null is checked before toString, so a null value counts as empty instead of
            // throwing.
            if (entry.getValue() == null || TextUtils.isEmpty(entry.getValue().toString())) {
                LogExt.logI(TAG, "value empty " + key);
                return true;
            }
        }
        return false;
    }

    // SDK information
    protected String getPackageId() {
        return AppInfoFactory.getInstance().getAppInfo().packageId;
    }

    protected String getAppId() {
        return AppInfoFactory.getInstance().getAppInfo().appId;
    }

    protected String getPlatformOS() {
        // Lower-cased, so an app info value of "Android" is sent as "android".
        return AppInfoFactory.getInstance().getAppInfo().platformOS.toLowerCase();
    }

    protected String getSdkVersion() {
        return validationHandle.getString(R.string.sdk_version);
    }

    protected String getScope() {
        return AppInfoFactory.getInstance().getAppInfo().scope;
    }

    protected String getClientId() {
        return AppInfoFactory.getInstance().getAppInfo().clientId;
    }

    protected String getClientSecret() {
        return AppInfoFactory.getInstance().getAppInfo().clientSecret;
    }

    protected String getDeviceId() {
        return SharedPreferencesSdk.getInstance().getDeviceId();
    }

    protected String getIpV4() {
        return SharedPreferencesSdk.getInstance().getIpV4();
    }

    protected String getOsVersion() {
        // This is the numeric API level as a string, for example "33", not the release name.
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    protected <T> void handleErrorCode(Integer statusCode, String errorCode, Consumer<Resource<T>> consumer) {
        // The consumer is fed from ErrorCodeHandle's callback, so it runs whenever that handler
        // invokes it, not necessarily before this method returns.
        ErrorCodeHandle.getInstance().getErrorCodeNotification(statusCode, errorCode, errorResource -> {
            consumer.accept(Resource.error(errorResource));
        });
    }

    /**
     * An HTTP status code takes priority over a message. A resource with neither emits nothing, so
     * the caller gets no error at all.
     */
    protected <E, V> void handleError(BaseResource<E> resource, Consumer<Resource<V>> consumer) {
        if (resource.getStatusCode() != null) {
            consumer.accept(Resource.error(StatusCodeHandle.getInstance().getStatusCodeNotification(resource.getStatusCode().intValue())));
        } else if (!TextUtils.isEmpty(resource.getMessage())) {
            consumer.accept(Resource.errorToast(resource.getMessage()));
        }
    }

    /**
     * Success when the envelope's code is 0 and it carries data; otherwise one error with the
     * server's or the transport's message. Loading is not passed on.
     */
    protected <T> void callApiData(Call<BaseResponse<T>> call, Consumer<Resource<T>> consumer) {
        callApi(call, resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                BaseResponse<T> response = resource.getData();
                // Both conditions are required. For example, {code: 0, data: null} becomes an
                // error carrying the server message, as does any non-zero code.
                if (response.getCode() == 0 && response.getData() != null) {
                    consumer.accept(Resource.success(response.getData()));
                } else {
                    LogExt.logE(TAG, "code " + response.getCode() + ": " + response.getMessage());
                    consumer.accept(Resource.error(response.getMessage()));
                }
            } else if (resource.getStatus() == Status.ERROR) {
                consumer.accept(Resource.error(resource.getMessage()));
            }
        });
    }
}
