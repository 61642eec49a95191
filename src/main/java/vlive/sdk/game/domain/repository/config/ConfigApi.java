package vlive.sdk.game.domain.repository.config;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import vlive.sdk.game.domain.base.BaseResponse;

/**
 * The config document. The full URL is passed in, so a changed config host applies to the next call.
 */
public interface ConfigApi {
    @GET
    Call<BaseResponse<JsonObject>> getSdkConfig(@Url String url, @Query("appPackage") String appPackage, @Query("platform") String platform);
}
