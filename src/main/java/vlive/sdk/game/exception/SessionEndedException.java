/*
 * An IOException with one message constructor; ExceptionHandle checks for it first and returns
 * that message unchanged as the error text.
 */
package vlive.sdk.game.exception;

import java.io.IOException;

/**
 * Thrown inside the OkHttp chain when a token renewal is refused and the user was logged out. Its
 * message is the text the refusal gave, which the caller shows instead of the 401.
 */
public class SessionEndedException extends IOException {
    public SessionEndedException(String message) {
        super(message);
    }
}
