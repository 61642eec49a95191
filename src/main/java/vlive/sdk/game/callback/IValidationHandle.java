package vlive.sdk.game.callback;

import vlive.sdk.game.error.ValidationHandle;

/**
 * Gives implementers unqualified access to the shared ValidationHandle.
 */
public interface IValidationHandle {
    ValidationHandle validationHandle = ValidationHandle.getInstance();
}
