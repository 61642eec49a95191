/*
 * Checks that VLiveSdkGame.setLanguage stores the locale, reports completion to the
 * LanguageListener and fetches the new language's translations once. getMessage then answers from
 * those loaded texts without a per-key request. Setting the current language again only reports
 * completion.
 */
package vlive.sdk.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.LanguageListener;
import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.enumext.LanguageSdk;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.feature.usecase.TranslationsUseCase;

/** VLiveSdkGame.setLanguage, kept until SUCCESS, then applied with the server's translations. */
@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {
    private final DeviceHost host = new DeviceHost(true);

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads the stored locale and gives "" when none is stored.
     */
    private static String locale() {
        return SharedPreferencesSdk.getInstance().getString(PrefConstant.PREF_LOCALE, "");
    }

    @Test
    public void setLanguageAppliesAtSuccessAndLoadsTheNewLanguagesTexts() {
        host.server.setTranslation("vi", "event_countdown_title", "Sự kiện sắp tới")
                .setTranslation("en", "event_countdown_title", "Coming soon");
        // Called before startGame, so the game starts with "vi" already stored.
        VLiveSdkGame.getInstance().setLanguage(LanguageSdk.VIETNAM);
        host.startGame();
        assertEquals("vi", locale());

        List<Boolean> completed = new ArrayList<>();
        VLiveSdkGame.getInstance().setLanguageListener(new LanguageListener() {
            @Override
            public void onGameLanguageChangeCompleted(boolean isSuccess) {
                completed.add(isSuccess);
            }

            @Override
            public void onChangeLanguage(LanguageSdk languageSdk) {
            }
        });
        // startGame has already fetched translations, so counting starts from this baseline.
        int fetched = host.server.hits("translations");
        VLiveSdkGame.getInstance().setLanguage(LanguageSdk.ENGLISH);
        assertEquals("en", locale());
        // Asserted with no idle, so completion is reported synchronously and with success.
        assertEquals(List.of(true), completed);
        assertTrue(host.idleUntil(() -> host.server.hits("translations") == fetched + 1));
        host.idle(200);
        String[] text = new String[1];
        TranslationsUseCase.getInstance().getMessage("event_countdown_title", t -> text[0] = t);
        assertEquals("Coming soon", text[0]);
        assertEquals(0, host.server.hits("translations/by-key"));

        // The current language only reports completion.
        VLiveSdkGame.getInstance().setLanguage(LanguageSdk.ENGLISH);
        host.idle(100);
        assertEquals(List.of(true, true), completed);
        // Re-selecting English made no further fetch.
        assertEquals(fetched + 1, host.server.hits("translations"));
    }
}
