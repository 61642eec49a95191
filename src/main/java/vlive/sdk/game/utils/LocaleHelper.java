/*
 * Keeps the SDK's language choice in the "PREF_LOCALE" preference and the list of languages it
 * offers. The list starts as LanguageSdk's registered languages and is narrowed and reordered by
 * the app info from the API. setShowMultilingual picks the starting language, and setLanguageSdk
 * switches languages at runtime. After a language is saved, both refresh translations and
 * ActivityRetriever's localized Context. Listeners are told of the result, and the navigation
 * screen is reopened on the login page.
 */
package vlive.sdk.game.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.LanguageListener;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.enumext.LanguageSdk;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.TranslationsUseCase;
import vlive.sdk.game.model.AppInfo;

public class LocaleHelper {
    private static LocaleHelper instance;

    /**
     * Static and shared; its first entry is the fallback language, and getPositionLanguage indexes
     * into it.
     */
    private static List<LanguageSdk> list = LanguageSdk.getLanguageList();
    private final SharedPreferencesSdk sharedPreferencesSdk = SharedPreferencesSdk.getInstance();
    private String TAG = "LocaleHelper";

    private LocaleHelper() {

    }

    public static LocaleHelper getInstance() {
        if (instance == null) {
            instance = new LocaleHelper();
        }
        return instance;
    }
    /**
     * Precedence: a supported saved locale, then the supported device language, then the first
     * listed language, then VIETNAM; with no app info VIETNAM is saved. Example: nothing saved,
     * device "en" supported, so "en" is stored.
     */
    public void setShowMultilingual(){
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        String defaultValue = LanguageSdk.VIETNAM.getIdLanguage();
        String pref_locale = defaultValue;
        if(appInfo != null) {
            Constant.isShowChangeLangue = appInfo.getShowMultilingual();

            String savedLocale = sharedPreferencesSdk.getString("PREF_LOCALE", "");
            // If a saved locale exists but is unsupported, getLocaleId returns that same value, so
            // this check fails and the first listed language is used.
            boolean checkDefaultValue = isLanguageSupported(getLocaleId());
            if(!TextUtils.isEmpty(savedLocale) && isLanguageSupported(savedLocale)){
                pref_locale = savedLocale;
            }else if(checkDefaultValue){
                pref_locale = getLocaleId();
            }else if(list != null && !list.isEmpty()){
                pref_locale = list.get(0).getIdLanguage();
            }
        }
        LogExt.logI(TAG,"Bind Local");
        // The choice is saved before translations and the context are refreshed, since both read
        // it back through getLocaleId.
        sharedPreferencesSdk.saveData("PREF_LOCALE", pref_locale);
        TranslationsUseCase.getInstance().featTranslations();
        ActivityRetriever.getInstance().setContextLocal();

    }

    private boolean isLanguageSupported(String localeId){
        if(list != null && !list.isEmpty()){
          for (LanguageSdk lang: list){
             if(localeId != null && localeId.equals(lang.getIdLanguage())){
                 return true;
             }
          }
        }
        return false;
    }
    public void setLanguageListFromApi() {
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        if(appInfo != null){
            String[] languageList = appInfo.languageList;
            if(languageList == null || languageList.length == 0) return;
            // Registered ids must be unique, or toMap throws IllegalStateException.
            Map<String, LanguageSdk> registered = LanguageSdk.getLanguageList().stream()
                    .collect(Collectors.toMap(LanguageSdk::getIdLanguage, Function.identity()));
            // Ids from the API that are not registered are dropped, and the API's order is kept;
            // an empty or missing API array leaves the list as it was.
            list = Arrays.stream(languageList)
                    .map(registered::get)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }
    }

    /**
     * Also changes the JVM default locale, and fontScale 1 ignores the system font size; unlike
     * setContextLocal, the configuration is changed without being copied first.
     */
    public Context updateLocaleNavigatorActivity(Context context) {
        String localeCode  = getLocaleId();
        Locale locale = new Locale(localeCode);
        Locale.setDefault(locale);

        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        config.fontScale = 1;
        return context.createConfigurationContext(config);
    }
    /**
     * The device language is used only when nothing is saved, and it is not checked against the
     * list.
     */
    public String getLocaleId(){
        String pref_locale = sharedPreferencesSdk.getString("PREF_LOCALE", "");
        if (TextUtils.isEmpty(pref_locale)) {
            return Locale.getDefault().getLanguage();
        }
        return pref_locale;
    }
    public String getLanguage() {
        String localeId = getLocaleId();
        if(isLanguageSupported(localeId)){
            return localeId;
        }
        if(list != null && !list.isEmpty()){
            return list.get(0).getIdLanguage();
        }
        return LanguageSdk.VIETNAM.getIdLanguage();
    }

    public String getLocalTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * Returns 0 when the current id is not listed, which matches the first entry.
     */
    public Integer getPositionLanguage() {
        String localeId = getLocaleId();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIdLanguage().equals(localeId)) {
                return i;
            }
        }
        return 0;
    }

    public List<LanguageSdk> getList() {
        return list;
    }

    private boolean isLanguageSdkSupported(LanguageSdk language) {
        return list.stream().anyMatch(c -> Objects.equals(c.getIdLanguage(), language.getIdLanguage()));
    }

    /**
     * isShowComplete selects the completion callback and skips reopening the login screen.
     */
    public void setLanguageSdk(LanguageSdk language, boolean isShowComplete) {
        LanguageSdk languageSdk = language;
        String checkLocaleId = getLocaleId();
        LanguageListener languageListener = VLiveSdkGame.getInstance().getLanguageListener();
        // Choosing the current language saves nothing; only the completion callback may fire.
        if(checkLocaleId.equals(language.getIdLanguage())){
            if(isShowComplete){
                if(languageListener != null)
                    languageListener.onGameLanguageChangeCompleted(true);
            }
            return;
        }
        // Unsupported requests fall back to the first listed language, or VIETNAM when the list is
        // empty, so the saved id may differ from the requested one.
        if(!isLanguageSdkSupported(language)){
            if(list != null && !list.isEmpty()){
                languageSdk = list.get(0);
            }else {
                languageSdk = LanguageSdk.VIETNAM;
            }
        }
        System.out.println("Change Language: " + language.getIdLanguage());
        sharedPreferencesSdk.saveData("PREF_LOCALE", languageSdk.getIdLanguage());

        ActivityRetriever.getInstance().setContextLocal();
        TranslationsUseCase.getInstance().updateTranslations();
        if (languageListener != null) {
            if(isShowComplete)
                languageListener.onGameLanguageChangeCompleted(true);
            else
                languageListener.onChangeLanguage(languageSdk);
        }
        if (isShowComplete) return;

        // Only an open, not finishing navigation screen is closed; openLogin is posted to the main
        // thread 300 ms after the finish call.
        Activity activity = ActivityRetriever.getInstance().getNavigationActivity();
        if (activity != null && !activity.isFinishing()) {
            AppNavigator.finishNavigationActivity();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                AppNavigator.openLogin();
            }, 300);
        }
    }

}
