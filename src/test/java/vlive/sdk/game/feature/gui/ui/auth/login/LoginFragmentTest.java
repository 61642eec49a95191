/*
 * Exercises login in the SDK's NavigationActivity. openLogin starts the game, records every login
 * and logout in logins, and opens the login screen. The tests cover a password login that stores
 * the name and an encrypted password, followed by a silent login with the stored token and a
 * prefilled screen after logout. They also cover the order of the form's checks, Google sign-in
 * through the activity result registry, Facebook and guest logins as seen in the local server's
 * accounts, the language spinner, and a hidden tap sequence that turns developer mode on.
 */
package vlive.sdk.game.feature.gui.ui.auth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vlive.sdk.game.example.DeviceHost.advance;
import static vlive.sdk.game.example.DeviceHost.latestToast;
import static vlive.sdk.game.example.DeviceHost.shown;
import static vlive.sdk.game.example.DeviceHost.text;
import static vlive.sdk.game.example.DeviceHost.type;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.AuthenticationListener;
import vlive.sdk.game.callback.LanguageListener;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.constant.PrefConstant;
import vlive.sdk.game.crypto.AESCrypt;
import vlive.sdk.game.enumext.LanguageSdk;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.model.UserInfo;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vlive.sdk.game.utils.UtilsExt;

/** Login (stored token, password, Google, Facebook, guest), the language spinner and the hidden developer mode, from the example game's start through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    /**
     * Stopped in tearDown after every test.
     */
    private final DeviceHost host = new DeviceHost(true);
    /**
     * User names from onLoginSuccessful, plus "logout" for each logout, in call order.
     */
    private final List<String> logins = new ArrayList<>();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Starts the game, listens as the game does, and opens the login screen via login(). */
    private NavigationActivity openLogin() {
        host.startGame();
        // Set after startGame, as the game does, so that login results are collected in logins.
        VLiveSdkGame.getInstance().setAuthenticationListener(new AuthenticationListener() {
            @Override
            public void onLoginSuccessful(UserInfo userInfo, String accessToken, String refreshToken, String idToken) {
                logins.add(userInfo.getUserName());
            }

            @Override
            public void onLogoutSuccessful() {
                logins.add("logout");
            }
        });
        VLiveSdkGame.getInstance().login();
        Activity activity = host.launchStarted();
        assertTrue(activity instanceof NavigationActivity);
        assertTrue(shown(activity) instanceof LoginFragment);
        return (NavigationActivity) activity;
    }

    @Test
    public void passwordLoginIsRememberedAndTheStoredTokenSignsInSilently() {
        host.server.addAccount("player01", "secret123");
        NavigationActivity login = openLogin();
        // A capitalised name for a lower-case account: the login succeeds, and the name stored and
        // reported is player01.
        type(login, R.id.user_name_login, "Player01");
        type(login, R.id.password_login, "secret123");
        // Wall-clock start, used to bound the duration logged to analytics.
        long started = System.currentTimeMillis();
        login.findViewById(R.id.login).performClick();
        assertTrue(host.idleUntil(() -> logins.contains("player01")));
        assertTrue(login.isFinishing());
        // The duration is in seconds: no more than the test saw pass.
        long seconds = FirebaseAnalytics.getInstance(login).getLastParams("af_login_success").getLong("duration_sec");
        // Whole seconds by integer division, so 1,900 ms elapsed allows a logged duration of at
        // most 1.
        assertTrue(seconds <= (System.currentTimeMillis() - started) / 1000);
        host.idle(100);
        // Greeting toast with the account's name, checked after 100 ms so it has been posted.
        assertEquals(login.getString(R.string.text_say_hi, "player01"), latestToast());
        SharedPreferencesSdk pref = SharedPreferencesSdk.getInstance();
        assertEquals("player01", pref.getUserName());
        // The password saved under PREF_PASSWORD is kept in a form other than the plain text.
        String stored = pref.getString("PREF_PASSWORD", "");
        assertNotEquals("secret123", stored);
        // Not the former key made of the config's client secret and the user name.
        String byAppSecret;
        try {
            // A key that does not fit throws, and that counts as not decrypting to the password.
            byAppSecret = AESCrypt.decrypt(AppInfoFactory.getInstance().getAppInfo().clientSecret + "player01", stored);
        } catch (GeneralSecurityException e) {
            byAppSecret = null;
        }
        assertNotEquals("secret123", byAppSecret);
        // Destroys the finished login screen before the next login() call.
        host.destroyFinished();

        // A stored token signs in through oauth2/me, with no screen.
        int me = host.server.hits("oauth2/me");
        // The clock moves 600 ms before each further login() call.
        advance(600);
        VLiveSdkGame.getInstance().login();
        assertTrue(host.idleUntil(() -> logins.size() == 2));
        assertEquals("player01", logins.get(1));
        assertTrue(host.server.hits("oauth2/me") > me);
        assertNull(host.launchStarted());

        // The saved password is prefilled on the next login screen.
        advance(600);
        VLiveSdkGame.getInstance().logout();
        // Waits until the logout callback has arrived before logging in again.
        assertTrue(host.idleUntil(() -> logins.contains("logout")));
        VLiveSdkGame.getInstance().login();
        Activity again = host.launchStarted();
        assertEquals("player01", text(again, R.id.user_name_login));
        // The prefilled password reads back as plain text, so the stored form is decrypted on the
        // device.
        assertEquals("secret123", text(again, R.id.password_login));
    }

    @Test
    public void loginScreenChecksUserNameThenPasswordThenTermsThenAsksTheServer() {
        host.server.addAccount("player01", "secret123");
        NavigationActivity login = openLogin();
        // The policy box starts ticked and this click clears it, so the empty name is reported
        // before the missing agreement.
        login.findViewById(R.id.check_box_policy_login).performClick();
        login.findViewById(R.id.login).performClick();
        // Validation shows its error at once, without idling.
        assertEquals(login.getString(R.string.text_validation_user_name_empty), text(login, R.id.text_error_login));

        type(login, R.id.user_name_login, "player01");
        host.tap(login.findViewById(R.id.login));
        assertEquals(login.getString(R.string.text_validation_password_empty), text(login, R.id.text_error_login));

        type(login, R.id.password_login, "wrong999");
        host.tap(login.findViewById(R.id.login));
        // Name and password are present, but the terms are not agreed.
        assertEquals(login.getString(R.string.text_validation_agree_terms), text(login, R.id.text_error_login));

        // Ticks the box again, so now the request reaches the server.
        login.findViewById(R.id.check_box_policy_login).performClick();
        host.tap(login.findViewById(R.id.login));
        // Wrong password: the server's answer shows as text_error_code_42, no login is reported,
        // and the screen stays open.
        assertTrue(host.idleUntil(() -> login.getString(R.string.text_error_code_42).equals(latestToast())));
        assertTrue(logins.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void googleButtonLaunchesGoogleSignInThroughTheResultRegistry() {
        NavigationActivity login = openLogin();
        login.findViewById(R.id.ic_google).performClick();
        host.idle(50);
        // Google sign-in is launched for a result, so its answer has to come back through the
        // activity's result registry.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertNotNull(signIn);
        assertTrue(signIn.getComponent().getClassName().contains("SignInHubActivity"));

        // The player backs out of Google's screen: its error comes back through the registry.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        host.idle(100);
        // A cancel maps to the default Google error toast.
        assertEquals(login.getString(R.string.text_exception_google_default), latestToast());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void facebookAnswerLogsInThroughTheSocialGrant() {
        NavigationActivity login = openLogin();
        // The stubbed LoginManager answers the next Facebook login with this token.
        LoginManager.answerNextLogin("fb-token-1");
        login.findViewById(R.id.ic_facebook).performClick();
        assertTrue(host.idleUntil(() -> logins.size() == 1));
        // The server's only account, created by the social grant with the Facebook token.
        LocalServer.Account account = host.server.accounts().get(0);
        assertEquals("facebook", account.kind);
        assertEquals("fb-token-1", account.socialToken);
        assertTrue(login.isFinishing());
    }

    @Test
    public void playNowFollowsTheAppleSwitchAndLogsInAsGuest() {
        // First two flags off and the third on: only the play-now button shows, as the checks
        // below confirm.
        host.server.setLoginEnabled(false, false, true);
        NavigationActivity login = openLogin();
        // Lets posted work update the buttons before their visibility is read.
        host.idle(100);
        assertEquals(View.GONE, login.findViewById(R.id.ic_google).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ic_facebook).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ic_play_now).getVisibility());
        login.findViewById(R.id.ic_play_now).performClick();
        assertTrue(host.idleUntil(() -> logins.size() == 1));
        assertEquals("guest", host.server.accounts().get(0).kind);
        // The guest login took exactly one token request.
        assertEquals(1, host.server.hits("oauth2/token"));
    }

    @Test
    public void languageSpinnerSavesTheChoiceAndReopensLogin() {
        List<LanguageSdk> changes = new ArrayList<>();
        NavigationActivity login = openLogin();
        // Registered after the screen is open, so only the spinner's change is recorded.
        VLiveSdkGame.getInstance().setLanguageListener(new LanguageListener() {
            @Override
            public void onGameLanguageChangeCompleted(boolean isSuccess) {
            }

            @Override
            public void onChangeLanguage(LanguageSdk languageSdk) {
                changes.add(languageSdk);
            }
        });
        Spinner spinner = login.findViewById(R.id.spinner_language);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Chooses the language that is not currently stored, so the selection is a real change.
        LanguageSdk other = SharedPreferencesSdk.getInstance().getString(PrefConstant.PREF_LOCALE, "").equals("vi")
                ? LanguageSdk.ENGLISH : LanguageSdk.VIETNAM;
        // The position comes from the enum ordinal, which matches the spinner's order.
        spinner.setSelection(other.ordinal());
        host.idle(50);
        // Exactly one change callback, carrying the chosen language.
        assertEquals(List.of(other), changes);
        assertEquals(other.getIdLanguage(), SharedPreferencesSdk.getInstance().getString(PrefConstant.PREF_LOCALE, ""));
        // Changing the language closes the login screen. Once that screen is destroyed and 300 ms
        // pass, login is started again.
        assertTrue(login.isFinishing());
        host.destroyFinished();
        advance(300);
        Activity reopened = host.launchStarted();
        assertTrue(shown(reopened) instanceof LoginFragment);
    }

    @Test
    public void hiddenTapSequenceThenDeveloperNameSwitchesDeveloperMode() {
        NavigationActivity login = openLogin();
        String developer = UtilsExt.getStringConvert(Constant.DEVELOPER);
        type(login, R.id.user_name_login, developer);
        // The developer name plus a login click alone leaves developer mode off.
        login.findViewById(R.id.login).performClick();
        assertFalse(Constant.isDeveloper);

        // These five taps in this exact order switch the mode on; the last tap is login, with the
        // developer name still typed.
        for (int id : new int[]{R.id.text_save_password, R.id.icon_password, R.id.check_box_save_password_login,
                R.id.check_box_policy_login, R.id.login}) {
            login.findViewById(id).performClick();
        }
        assertTrue(Constant.isDeveloper);
        // The switch is saved in preferences as well as in the static flag.
        assertTrue(SharedPreferencesSdk.getInstance().getBoolean(PrefConstant.PREF_IS_DEVELOPER, false));

        // Out of order: no switch back.
        for (int id : new int[]{R.id.icon_password, R.id.text_save_password, R.id.check_box_save_password_login,
                R.id.check_box_policy_login, R.id.login}) {
            login.findViewById(id).performClick();
        }
        // With the first two taps swapped, the flag stays as it was.
        assertTrue(Constant.isDeveloper);
    }
}
