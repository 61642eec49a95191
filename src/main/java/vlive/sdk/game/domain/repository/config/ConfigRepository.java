package vlive.sdk.game.domain.repository.config;

import com.google.gson.JsonObject;

import retrofit2.Retrofit;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.constant.ApiConstant;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.utils.ActivityRetriever;

/**
 * Fetches the SDK config document from the config host (no token).
 */
public class ConfigRepository extends BaseRepository {
    private static ConfigRepository configRepository;
    private ConfigApi configApi;

    private ConfigRepository() {
        super();
        Retrofit retrofit = RetrofitFactory.getInstance().ConfigApiRepository();
        if (retrofit == null) return;
        configApi = retrofit.create(ConfigApi.class);
    }

    public static ConfigRepository getInstance() {
        if (configRepository == null) {
            configRepository = new ConfigRepository();
        }
        return configRepository;
    }

    @Override
    public boolean isRepositoryCreated() {
        return configApi != null;
    }

    /**
     * Success carries the envelope's data object; any failure is one error, no loading.
     */
    public void getSdkConfig(Consumer<Resource<JsonObject>> consumer) {
        if (configApi == null) {
            consumer.accept(Resource.error());
            return;
        }
        String url = RetrofitFactory.getInstance().getConfigBaseUrl() + ApiConstant.PATH_CONFIG_URL_API;
        String appPackage = ActivityRetriever.getInstance().getPackageName();
        callApiData(configApi.getSdkConfig(url, appPackage, Constant.PLATFORM_OS), consumer);
    }
}
