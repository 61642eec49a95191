package vlive.sdk.game.domain.model;

import vlive.sdk.game.enumext.Status;

/**
 * Transport result of one Retrofit call. An ERROR has either an HTTP statusCode (non-2xx reply)
 * or a message (failure or empty body).
 */
public class BaseResource<T> {
    private final Status status;
    private final T data;
    private final Integer statusCode;
    private final String message;

    private BaseResource(Status status, T data, Integer statusCode, String message) {
        this.status = status;
        this.data = data;
        this.statusCode = statusCode;
        this.message = message;
    }

    public static <T> BaseResource<T> loading() {
        return new BaseResource<>(Status.LOADING, null, null, null);
    }

    public static <T> BaseResource<T> success(T data) {
        return new BaseResource<>(Status.SUCCESS, data, null, null);
    }

    public static <T> BaseResource<T> error(String message) {
        return new BaseResource<>(Status.ERROR, null, null, message);
    }

    public static <T> BaseResource<T> error(Integer statusCode) {
        return new BaseResource<>(Status.ERROR, null, statusCode, null);
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
