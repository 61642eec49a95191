package vlive.sdk.game.callback;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.enumext.EnvironmentSdk;

public interface IEnvironmentSdk {
    /**
     * Interface fields are final, so this is a snapshot taken when the interface is first
     * initialized; a later setEnvironment is not reflected. isDevelopment() reads the live value.
     */
    EnvironmentSdk environment = VLiveSdkGame.getInstance().getEnvironment();

    default boolean isDevelopment() {
        return VLiveSdkGame.getInstance().getEnvironment() == EnvironmentSdk.Development;
    }
}
