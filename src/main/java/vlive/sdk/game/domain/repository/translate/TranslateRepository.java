/*
 * Fetches translated texts through a lazily created singleton around TranslateApi. Each public
 * method first checks that the API was built and answers with a plain error when the translate
 * Retrofit was missing. Otherwise it hands the call, with the stored package id, to
 * BaseRepository.callApiData, which produces the Resource the consumer receives.
 */
package vlive.sdk.game.domain.repository.translate;

import java.util.Map;

import retrofit2.Retrofit;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.model.Resource;

/**
 * Server-side texts, on the translate base URL. Failures are one plain error: callers fall back
 * to the key.
 */
public class TranslateRepository extends BaseRepository {
    private static TranslateRepository translateRepository;
    private TranslateApi translateApi;

    private TranslateRepository() {
        super();
        Retrofit retrofit = RetrofitFactory.getInstance().TranslateApiRepository();
        // A null Retrofit leaves translateApi null, and both fetch methods then answer with an
        // error before any request.
        if (retrofit == null) return;
        translateApi = retrofit.create(TranslateApi.class);
    }

    public static TranslateRepository getInstance() {
        if (translateRepository == null) {
            translateRepository = new TranslateRepository();
        }
        return translateRepository;
    }

    @Override
    public boolean isRepositoryCreated() {
        return translateApi != null;
    }

    /**
     * GET translations?lang=&appPackage= -> every text of the language.
     */
    public void getTranslations(String lang, Consumer<Resource<Map<String, String>>> consumer) {
        if (translateApi == null) {
            consumer.accept(Resource.error());
            return;
        }
        // Unlike send in NotificationRepository, no envelope code is checked here; callApiData
        // alone builds the result passed to the consumer.
        callApiData(translateApi.getTranslations(lang, getPackageId()), consumer);
    }

    /**
     * GET translations/by-key?key=&lang=&appPackage= -> one text.
     */
    public void getTranslationByKey(String key, String lang, Consumer<Resource<String>> consumer) {
        if (translateApi == null) {
            consumer.accept(Resource.error());
            return;
        }
        callApiData(translateApi.getTranslationByKey(key, lang, getPackageId()), consumer);
    }
}
