package vlive.sdk.game.feature.gui.ui.auth.forgot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import localserver.LocalServer;
import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.feature.gui.help.StackNavigation;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.auth.login.LoginFragment;

/** J12: e-mail, OTP (pasted from the clipboard), new password, then a login with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {
    private final DeviceHost host = new DeviceHost(true);

    @After
    public void tearDown() {
        // The screen tags are static.
        new StackNavigation(null, 0).clearStack();
        host.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The shown message dialog (not the loader). */
    private static Dialog messageDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.content_dialog) != null) {
                return d;
            }
        }
        return null;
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
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ForgotPasswordFragment);

        type(activity, R.id.email_or_phone_forgot, "p2@example.com");
        activity.findViewById(R.id.action_email_or_phone_forgot).performClick();
        assertTrue(host.idleUntil(() -> activity.findViewById(R.id.input_otp_parent_forgot).getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.text_forgot_password_success_email, "p2@example.com"), text(activity, R.id.txt_subtitle_forgot));
        String otp = host.server.lastOtp("p2@example.com");
        assertNotNull(otp);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("sms", "Your code is " + otp + "."));
        later();
        activity.findViewById(R.id.send_otp_forgot).performClick();
        assertTrue(host.idleUntil(() -> activity.findViewById(R.id.change_password_parent_forgot).getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.text_title_forgot_password_enter), text(activity, R.id.title_forgot_password));

        type(activity, R.id.password_forgot, "newpass1");
        type(activity, R.id.re_enter_password_forgot, "newpass1");
        later();
        activity.findViewById(R.id.change_password_forgot).performClick();
        Dialog[] dialog = new Dialog[1];
        assertTrue(host.idleUntil(() -> (dialog[0] = messageDialog()) != null));
        assertEquals(activity.getString(R.string.text_change_password_success),
                ((TextView) dialog[0].findViewById(R.id.content_dialog)).getText().toString());
        dialog[0].findViewById(R.id.btn_dialog_ok).performClick();
        host.idle(50);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);

        type(activity, R.id.user_name_login, "player02");
        type(activity, R.id.password_login, "newpass1");
        later();
        activity.findViewById(R.id.login).performClick();
        assertTrue(host.idleUntil(activity::isFinishing));
    }
}
