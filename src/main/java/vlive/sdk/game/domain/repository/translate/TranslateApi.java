/*
 * Retrofit declarations of the two translation GET calls; both take the language and app package
 * as query parameters, and the by-key call adds the key and returns one string instead of the
 * whole map.
 */
package vlive.sdk.game.domain.repository.translate;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import vlive.sdk.game.domain.base.BaseResponse;

/**
 * Translate endpoints, no token. data is {key: text} for a language, or one text.
 */
public interface TranslateApi {
    @GET("translations")
    Call<BaseResponse<Map<String, String>>> getTranslations(@Query("lang") String lang, @Query("appPackage") String appPackage);

    @GET("translations/by-key")
    Call<BaseResponse<String>> getTranslationByKey(@Query("key") String key, @Query("lang") String lang, @Query("appPackage") String appPackage);
}
