package vlive.sdk.game.domain.model;

import vlive.sdk.game.R;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.enumext.TypeShowError;
import vlive.sdk.game.enumext.TypeTextError;
import vlive.sdk.game.error.ValidationHandle;

/**
 * Result handed to the UI. Every ERROR carries a non-null ErrorResource, because screens switch on
 * getErrorResource().getTypeShowError() without a null check.
 */
public class Resource<T> {
    private final Status status;
    private final T data;
    private final ErrorResource errorResource;

    private Resource(Status status, T data, ErrorResource errorResource) {
        this.status = status;
        this.data = data;
        this.errorResource = errorResource;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(Status.LOADING, null, null);
    }

    /**
     * A toast with the default error text.
     */
    public static <T> Resource<T> error() {
        return errorToast(defaultMessage());
    }

    public static <T> Resource<T> error(String message) {
        return errorToast(message);
    }

    /**
     * A null ErrorResource is replaced by the default toast.
     */
    public static <T> Resource<T> error(ErrorResource errorResource) {
        if (errorResource == null) {
            return error();
        }
        return new Resource<>(Status.ERROR, null, errorResource);
    }

    public static <T> Resource<T> errorToast(String message) {
        return error(new ErrorResource(TypeShowError.Toast, message));
    }

    public static <T> Resource<T> errorDialogOneAction(String message) {
        return error(new ErrorResource(TypeShowError.DialogOneAction, message));
    }

    public static <T> Resource<T> errorTextError(String message) {
        return errorTextError(TypeTextError.None, message);
    }

    public static <T> Resource<T> errorTextError(TypeTextError typeTextError, String message) {
        return error(new ErrorResource(TypeShowError.TextError, typeTextError, message));
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    /**
     * Null unless the status is ERROR.
     */
    public ErrorResource getErrorResource() {
        return errorResource;
    }

    public String getMessageError() {
        return errorResource != null ? errorResource.getMessage() : null;
    }

    /**
     * R.string.text_error_default, or null when no context is available yet.
     */
    private static String defaultMessage() {
        try {
            return ValidationHandle.getInstance().getString(R.string.text_error_default);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
