/*
 * Keeps the server texts for one language in memory and answers text lookups by key.
 * featTranslations and updateTranslations load the full map; getMessage reads that map when it
 * belongs to the current language, else asks the server for one key, else returns the key itself.
 * Language is read from LocaleHelper on every call, so a language change makes the kept map unused
 * until it is fetched again.
 */
package vlive.sdk.game.feature.usecase;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.repository.translate.TranslateRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.utils.LocaleHelper;
import vlive.sdk.game.utils.LogExt;

/**
 * Server texts for the current language (PREF_LOCALE), kept in memory after one fetch.
 */
public class TranslationsUseCase {
    private static final String TAG = "TranslationsUseCase";
    private static TranslationsUseCase instance;

    /**
     * Volatile so the map and language written in a repository callback are seen by later readers;
     * the map is replaced whole, never changed in place.
     */
    private volatile Map<String, String> translations = Collections.emptyMap();
    /**
     * Null until the first successful fetch, so no language matches it before then.
     */
    private volatile String translationsLang;

    private TranslationsUseCase() {
    }

    public static TranslationsUseCase getInstance() {
        if (instance == null) {
            instance = new TranslationsUseCase();
        }
        return instance;
    }

    /**
     * Fetches the texts unless those of the current language are already kept.
     */
    public void featTranslations() {
        if (LocaleHelper.getInstance().getLanguage().equals(translationsLang)) return;
        updateTranslations();
    }

    /**
     * Fetches the texts of the current language, replacing the kept ones.
     */
    public void updateTranslations() {
        String lang = LocaleHelper.getInstance().getLanguage();
        // Without a created repository, nothing is fetched and the kept texts stay as they are.
        if (!TranslateRepository.getInstance().isRepositoryCreated()) return;
        TranslateRepository.getInstance().getTranslations(lang, resource -> {
            if (resource.getStatus() != Status.SUCCESS) return;
            // A late answer for a language no longer selected is dropped.
            if (!lang.equals(LocaleHelper.getInstance().getLanguage())) return;
            // Copied, so later changes to the response data cannot reach the kept map.
            translations = new HashMap<>(resource.getData());
            // Set after the map, since getMessage checks the language first and then reads the
            // map.
            translationsLang = lang;
            LogExt.logI(TAG, "translations " + lang + ": " + translations.size());
        });
    }

    /**
     * The kept text, else the server's text for the key, else the key itself.
     */
    public void getMessage(String key, Consumer<String> callback) {
        String lang = LocaleHelper.getInstance().getLanguage();
        if (lang.equals(translationsLang)) {
            String text = translations.get(key);
            // An empty kept text counts as missing and falls through to the server lookup.
            if (!TextUtils.isEmpty(text)) {
                callback.accept(text);
                return;
            }
        }
        // An empty key, or no repository, returns the key itself at once, on the calling thread.
        if (TextUtils.isEmpty(key) || !TranslateRepository.getInstance().isRepositoryCreated()) {
            callback.accept(key);
            return;
        }
        TranslateRepository.getInstance().getTranslationByKey(key, lang, resource -> {
            // A failed lookup or empty text gives back the key, so the callback always receives
            // one value.
            if (resource.getStatus() == Status.SUCCESS && !TextUtils.isEmpty(resource.getData())) {
                callback.accept(resource.getData());
            } else {
                callback.accept(key);
            }
        });
    }
}
