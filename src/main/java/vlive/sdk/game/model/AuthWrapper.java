/*
 * Token response holder. Each field accepts either spelling through Gson's SerializedName, and a
 * key missing in both spellings leaves the field null.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * data of oauth2/token. The OAuth snake_case keys are primary; the camelCase spellings are
 * accepted too.
 */
public class AuthWrapper {
    @SerializedName(value = "access_token", alternate = {"accessToken"})
    private String accessToken;

    @SerializedName(value = "refresh_token", alternate = {"refreshToken"})
    private String refreshToken;

    /**
     * There are no setters, so values arrive only by deserialization.
     */
    @SerializedName(value = "id_token", alternate = {"idToken"})
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
