package vlive.sdk.game.callback;

import vlive.sdk.game.enumext.LanguageSdk;

public interface LanguageListener {
    /**
     * Called after a language change requested by the game through setLanguage.
     */
    void onGameLanguageChangeCompleted(boolean isCompleted);

    /**
     * Called when the user picks a language inside the SDK.
     */
    void onChangeLanguage(LanguageSdk languageSdk);
}
