package vlive.sdk.game.domain.base;

/**
 * The server envelope {"code": int, "message": string, "data": T}. code 0 means success; a
 * missing code reads as 0.
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
