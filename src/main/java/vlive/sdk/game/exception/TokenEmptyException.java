/*
 * An IOException marking a missing stored token, built with a fixed or a given message.
 */
package vlive.sdk.game.exception;

import java.io.IOException;

/**
 * Thrown inside the OkHttp chain when a request needs a token that is not stored. It is an
 * IOException so Retrofit delivers it to onFailure, where BaseRepository logs the user out.
 */
public class TokenEmptyException extends IOException {
    public TokenEmptyException() {
        // Default text for callers with nothing more specific.
        super("Token empty");
    }

    public TokenEmptyException(String message) {
        super(message);
    }
}
