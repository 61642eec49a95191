/*
 * Lists the SDK's languages, each pairing a locale code with the label shown to users.
 */
package vlive.sdk.game.enumext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Languages the SDK can show. Ids must be unique: LocaleHelper maps them with Collectors.toMap.
 */
public enum LanguageSdk {
    VIETNAM("vi", "Tiếng Việt"),
    ENGLISH("en", "English");

    /**
     * Must stay distinct across constants; a duplicate would make LocaleHelper's toMap throw.
     */
    private final String idLanguage;
    private final String label;

    LanguageSdk(String idLanguage, String label) {
        this.idLanguage = idLanguage;
        this.label = label;
    }

    /**
     * The locale code, as stored in PREF_LOCALE and passed to new Locale(...).
     */
    public String getIdLanguage() {
        return idLanguage;
    }

    /**
     * Every registered language, in declaration order. The list is a new copy on each call.
     */
    public static List<LanguageSdk> getLanguageList() {
        // The ArrayList wrapper makes the list resizable, unlike the fixed-size view that
        // Arrays.asList alone returns.
        return new ArrayList<>(Arrays.asList(values()));
    }

    /**
     * The label shown in the language spinner.
     */
    @Override
    public String toString() {
        return label;
    }
}
