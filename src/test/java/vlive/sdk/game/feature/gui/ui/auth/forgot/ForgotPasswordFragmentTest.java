/*
 * Runs the forgot-password flow from the login screen against the local server. An account with a
 * verified e-mail or phone is added, the game starts, login() opens NavigationActivity, and the
 * forgot link shows ForgotPasswordFragment. Each step reveals the next section of that screen once
 * the server has answered. The first test goes on to a new password, retries after one refused
 * change and logs in with the new password; the second only checks that the OTP goes to a phone
 * typed with its country code.
 */
package vlive.sdk.game.feature.gui.ui.auth.forgot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vlive.sdk.game.example.DeviceHost.messageDialog;
import static vlive.sdk.game.example.DeviceHost.shown;
import static vlive.sdk.game.example.DeviceHost.text;
import static vlive.sdk.game.example.DeviceHost.type;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;
import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.auth.login.LoginFragment;

/** Forgot password: e-mail or phone, OTP (pasted from the clipboard), new password (refused once by the back-end), then a login with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {
    /**
     * Fresh host for each test instance; tearDown stops it.
     */
    private final DeviceHost host = new DeviceHost(true);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void otpByEmailSetsANewPasswordThatLogsIn() {
        LocalServer.Account account = host.server.addAccount("player02", "oldpass1");
        account.email = "p2@example.com";
        account.emailVerified = true;
        host.startGame();
        VLiveSdkGame.getInstance().login();
        NavigationActivity activity = (NavigationActivity) host.launchStarted();
        activity.findViewById(R.id.text_forgot_password).performClick();
        host.idle(50);
        assertTrue(shown(activity) instanceof ForgotPasswordFragment);

        type(activity, R.id.email_or_phone_forgot, "p2@example.com");
        activity.findViewById(R.id.action_email_or_phone_forgot).performClick();
        // The OTP section appears only after the server has answered, so the test idles until it
        // is visible.
        assertTrue(host.idleUntil(() -> activity.findViewById(R.id.input_otp_parent_forgot).getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.text_forgot_password_success_email, "p2@example.com"), text(activity, R.id.txt_subtitle_forgot));
        // Code the local server generated for this address; null would mean no OTP was sent.
        String otp = host.server.lastOtp("p2@example.com");
        assertNotNull(otp);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("sms", "Your code is " + otp + "."));
        // The OTP field is left empty and the code sits in the clipboard inside a sentence, so
        // this step passes only if the screen takes the code out of the clip.
        host.tap(activity.findViewById(R.id.send_otp_forgot));
        assertTrue(host.idleUntil(() -> activity.findViewById(R.id.change_password_parent_forgot).getVisibility() == View.VISIBLE));
        // The code is valid, so the new-password section and its title replace the OTP section.
        assertEquals(activity.getString(R.string.text_title_forgot_password_enter), text(activity, R.id.title_forgot_password));

        type(activity, R.id.password_forgot, "newpass1");
        type(activity, R.id.re_enter_password_forgot, "newpass1");
        host.server.setClientId("another-client"); // the back-end refuses the change once
        host.tap(activity.findViewById(R.id.change_password_forgot));
        assertFalse(DialogExt.getInstance().hasDialogShowing()); // the loader is gone with the error
        // Back to the client id the server accepts, so the retry succeeds.
        host.server.setClientId("local-client");
        host.tap(activity.findViewById(R.id.change_password_forgot));
        assertEquals(activity.getString(R.string.text_change_password_success), host.dialogText());
        // Confirming the success dialog returns to the login screen.
        messageDialog().findViewById(R.id.btn_dialog_ok).performClick();
        host.idle(50);
        assertTrue(shown(activity) instanceof LoginFragment);

        type(activity, R.id.user_name_login, "player02");
        type(activity, R.id.password_login, "newpass1");
        host.tap(activity.findViewById(R.id.login));
        // The login screen finishing shows that the new password was accepted.
        assertTrue(host.idleUntil(activity::isFinishing));
    }

    @Test
    public void phoneInInternationalFormIsSentTheOtp() {
        LocalServer.Account account = host.server.addAccount("player03", "oldpass1");
        // The number is stored in local form, while the user types the international form below.
        account.mobile = "0912345678";
        account.phoneVerified = true;
        host.startGame();
        VLiveSdkGame.getInstance().login();
        NavigationActivity activity = (NavigationActivity) host.launchStarted();
        activity.findViewById(R.id.text_forgot_password).performClick();
        host.idle(50);

        type(activity, R.id.email_or_phone_forgot, "+84912345678");
        activity.findViewById(R.id.action_email_or_phone_forgot).performClick();
        assertTrue(host.idleUntil(() -> activity.findViewById(R.id.input_otp_parent_forgot).getVisibility() == View.VISIBLE));
        // The subtitle echoes the number exactly as it was typed.
        assertEquals(activity.getString(R.string.text_forgot_password_success_phone, "+84912345678"), text(activity, R.id.txt_subtitle_forgot));
    }
}
