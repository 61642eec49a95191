package vlive.sdk.game.domain.model;

import vlive.sdk.game.enumext.TypeShowError;
import vlive.sdk.game.enumext.TypeTextError;

/**
 * An error message plus how to show it. typeTextError is never null; it is None unless the error
 * belongs to an input field.
 */
public class ErrorResource {
    private final TypeShowError typeShowError;
    private final TypeTextError typeTextError;
    private final String message;

    public ErrorResource(TypeShowError typeShowError, String message) {
        this(typeShowError, TypeTextError.None, message);
    }

    public ErrorResource(TypeShowError typeShowError, TypeTextError typeTextError, String message) {
        this.typeShowError = typeShowError != null ? typeShowError : TypeShowError.Toast;
        this.typeTextError = typeTextError != null ? typeTextError : TypeTextError.None;
        this.message = message;
    }

    public TypeShowError getTypeShowError() {
        return typeShowError;
    }

    public TypeTextError getTypeTextError() {
        return typeTextError;
    }

    public String getMessage() {
        return message;
    }
}
