package vlive.sdk.game.domain;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Invocation;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.constant.ApiConstant;
import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.domain.annotation.RequiresAuthAccessToken;
import vlive.sdk.game.domain.annotation.RequiresAuthIdToken;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.enumext.EnvironmentSdk;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.exception.SessionEndedException;
import vlive.sdk.game.exception.TokenEmptyException;
import vlive.sdk.game.model.AuthWrapper;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * Builds the Retrofit instances. Base URLs come from the stored config; a method returns null
 * while its base URL is not stored. Callbacks run on the main looper.
 */
public class RetrofitFactory {
    private static final String TAG = "RetrofitFactory";
    private static final String BEARER = "Bearer ";
    private static final long RENEW_TIMEOUT_SECONDS = 20;

    private static RetrofitFactory instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object renewLock = new Object();
    private final Gson gson;
    private final OkHttpClient okHttpClient;

    private RetrofitFactory() {
        // ISO-8601 with zone, e.g. 2024-05-01T10:00:00Z; Gson falls back to its ISO parser for fractions.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssX").create();
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor())
                .authenticator(new TokenAuthenticator())
                .build();
    }

    public static synchronized RetrofitFactory getInstance() {
        if (instance == null) {
            instance = new RetrofitFactory();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public Retrofit AuthApiRepository() {
        return createFromPref(PrefConstant.PREF_CONFIG_SDK_AUTHEN_API_BASE_URL);
    }

    public Retrofit HubApiRepository() {
        return createFromPref(PrefConstant.PREF_CONFIG_SDK_HUB_API_BASE_URL);
    }

    public Retrofit PaymentApiRepository() {
        return createFromPref(PrefConstant.PREF_CONFIG_SDK_PAYMENT_API_BASE_URL);
    }

    public Retrofit TranslateApiRepository() {
        return createFromPref(PrefConstant.PREF_CONFIG_SDK_TRANSLATE_API_BASE_URL);
    }

    // Notifications live on the hub.
    public Retrofit NotificationApiRepository() {
        return createFromPref(PrefConstant.PREF_CONFIG_SDK_HUB_API_BASE_URL);
    }

    public Retrofit ConfigApiRepository() {
        return create(getConfigBaseUrl());
    }

    /**
     * The stored PREF_CONFIG_DOMAIN when set, else the dev or prod config host by environment.
     * Always ends with '/'.
     */
    public String getConfigBaseUrl() {
        String domain = SharedPreferencesSdk.getInstance().getString(PrefConstant.PREF_CONFIG_DOMAIN, "");
        if (TextUtils.isEmpty(domain)) {
            domain = VLiveSdkGame.getInstance().getEnvironment() == EnvironmentSdk.Development
                    ? ApiConstant.DEV_CONFIG_URL_API : ApiConstant.PROD_CONFIG_URL_API;
        }
        return withSlash(domain);
    }

    private Retrofit createFromPref(String prefKey) {
        String baseUrl = SharedPreferencesSdk.getInstance().getString(prefKey, "");
        if (TextUtils.isEmpty(baseUrl)) {
            LogExt.logE(TAG, "Base url empty: " + prefKey);
            return null;
        }
        return create(withSlash(baseUrl));
    }

    private Retrofit create(String baseUrl) {
        try {
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    // Scalars first, so Call<String> gets the raw text body.
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(mainHandler::post)
                    .build();
        } catch (IllegalArgumentException e) {
            LogExt.logE(TAG, "Invalid base url " + baseUrl + ": " + e.getMessage());
            return null;
        }
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    private static Method invokedMethod(Request request) {
        Invocation invocation = request.tag(Invocation.class);
        return invocation != null ? invocation.method() : null;
    }

    /**
     * Adds "Authorization: Bearer <token>" to methods marked @RequiresAuthAccessToken or
     * @RequiresAuthIdToken. A missing token fails the call with TokenEmptyException.
     */
    private static class AuthInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Method method = invokedMethod(request);
            if (method == null) return chain.proceed(request);

            String token = null;
            if (method.isAnnotationPresent(RequiresAuthAccessToken.class)) {
                token = TokenManager.getInstance().getAccessToken();
            } else if (method.isAnnotationPresent(RequiresAuthIdToken.class)) {
                token = TokenManager.getInstance().getIdToken();
            } else {
                return chain.proceed(request);
            }
            if (TextUtils.isEmpty(token)) {
                throw new TokenEmptyException("Token empty: " + method.getName());
            }
            return chain.proceed(request.newBuilder().header("Authorization", BEARER + token).build());
        }
    }

    /**
     * On a 401 to an access- or id-token request, renews the tokens once through
     * AuthRepository.refreshTokenAccount and retries with the new token of the same kind. A refusal
     * that logged the user out there fails the call with the refusal's text; another refusal hands
     * the 401 to the caller.
     */
    private class TokenAuthenticator implements Authenticator {
        @Override
        public Request authenticate(Route route, Response response) throws IOException {
            Request request = response.request();
            if (response.priorResponse() != null) return null; // already retried once
            Method method = invokedMethod(request);
            String header = request.header("Authorization");
            boolean isIdToken = method != null && method.isAnnotationPresent(RequiresAuthIdToken.class);
            if (method == null || !(isIdToken || method.isAnnotationPresent(RequiresAuthAccessToken.class))
                    || header == null || !header.startsWith(BEARER)) {
                return null;
            }
            String sentToken = header.substring(BEARER.length());
            String newToken;
            try {
                newToken = renewToken(sentToken, isIdToken);
            } catch (SessionEndedException e) {
                response.close();
                throw e;
            }
            if (TextUtils.isEmpty(newToken)) return null;
            return request.newBuilder().header("Authorization", BEARER + newToken).build();
        }
    }

    /**
     * Runs on an OkHttp thread. Concurrent 401s renew once: a later one finds the stored token
     * already changed and uses it.
     */
    private String renewToken(String sentToken, boolean isIdToken) throws SessionEndedException {
        synchronized (renewLock) {
            String current = currentToken(isIdToken);
            if (!TextUtils.isEmpty(current) && !current.equals(sentToken)) {
                return current;
            }
            CountDownLatch latch = new CountDownLatch(1);
            AtomicReference<Resource<AuthWrapper>> outcome = new AtomicReference<>();
            // refreshTokenAccount delivers (and may log out) on the main thread.
            mainHandler.post(() -> AuthRepository.getInstance().refreshTokenAccount(resource -> {
                if (resource.getStatus() == Status.LOADING) return;
                if (resource.getStatus() == Status.SUCCESS) {
                    TokenManager.getInstance().markRefreshed();
                }
                outcome.set(resource);
                latch.countDown();
            }));
            try {
                if (!latch.await(RENEW_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    LogExt.logE(TAG, "Token renewal timed out");
                    return null;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
            if (outcome.get().getStatus() != Status.SUCCESS) {
                LogExt.logE(TAG, "Token renewal refused");
                // A forced logout has cleared the refresh token before the refusal is delivered.
                String refusal = outcome.get().getMessageError();
                if (TextUtils.isEmpty(TokenManager.getInstance().getRefreshToken()) && !TextUtils.isEmpty(refusal)) {
                    throw new SessionEndedException(refusal);
                }
                return null;
            }
            return currentToken(isIdToken);
        }
    }

    private static String currentToken(boolean isIdToken) {
        return isIdToken ? TokenManager.getInstance().getIdToken() : TokenManager.getInstance().getAccessToken();
    }
}
