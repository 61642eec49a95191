/*
 * Plays the part of a host game. onCreate stores the config domain passed in the intent, registers
 * a printing listener for init status, login, payment and language events on the SDK singleton,
 * prints the state and only then hands the activity to the SDK. Registering first puts every
 * listener in place before the SDK holds the activity.
 */
package vlive.sdk.game.example;

import android.app.Activity;
import android.os.Bundle;

import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.AuthenticationListener;
import vlive.sdk.game.callback.LanguageListener;
import vlive.sdk.game.callback.PaymentListener;
import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.enumext.LanguageSdk;
import vlive.sdk.game.model.UserInfo;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * The example game: its main activity points the SDK's config setting at the server it is given,
 * hands itself to the SDK and prints every callback.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Intent extra holding the config server's base URL; FloatingButtonTest sets it to a socket
     * that never replies.
     */
    public static final String EXTRA_CONFIG_DOMAIN = "configDomain";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be initialised before the next line writes to them.
        SharedPreferencesSdk.init(getApplication());
        // getStringExtra gives null when the extra is absent, and that null is what gets saved.
        SharedPreferencesSdk.getInstance().saveData(PrefConstant.PREF_CONFIG_DOMAIN, getIntent().getStringExtra(EXTRA_CONFIG_DOMAIN));

        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        sdk.setInitStatusListener(ok -> print("onInitialized(" + ok + "), state " + sdk.getStateInitializationSdk()));
        sdk.setAuthenticationListener(new AuthenticationListener() {
            @Override
            public void onLoginSuccessful(UserInfo userInfo, String accessToken, String refreshToken, String idToken) {
                print("onLoginSuccessful(" + userInfo.getUserId() + ", " + userInfo.getUserName() + ")");
            }

            @Override
            public void onLogoutSuccessful() {
                print("onLogoutSuccessful()");
            }
        });
        sdk.setPaymentListener(new PaymentListener() {
            @Override
            public void onPayProductSuccess(String orderId, String productId) {
                print("onPayProductSuccess(" + orderId + ", " + productId + ")");
            }

            @Override
            public void onPayProductError(String message) {
                print("onPayProductError(" + message + ")");
            }
        });
        sdk.setLanguageListener(new LanguageListener() {
            @Override
            public void onGameLanguageChangeCompleted(boolean isSuccess) {
                print("onGameLanguageChangeCompleted(" + isSuccess + ")");
            }

            @Override
            public void onChangeLanguage(LanguageSdk languageSdk) {
                print("onChangeLanguage(" + languageSdk.getIdLanguage() + ")");
            }
        });
        print("state " + sdk.getStateInitializationSdk());
        sdk.setActivity(this);
    }

    /**
     * Prints with a [game] prefix to keep these lines apart from the host's [host] lines;
     * ExampleGame uses it too for the final state.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }
}
