package vlive.sdk.game.feature.gui.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.feature.gui.help.StackNavigation;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.dashbroad.DashBroadFragment;
import vlive.sdk.game.feature.gui.ui.profile.address.UpdateAddressFragment;
import vlive.sdk.game.feature.gui.ui.profile.birthday.UpdateBirthDayFragment;
import vlive.sdk.game.feature.gui.ui.profile.changepassword.ChangePasswordFragment;
import vlive.sdk.game.feature.gui.ui.profile.detele.DeleteAccountFragment;
import vlive.sdk.game.feature.gui.ui.profile.email.UpdateEmailFragment;
import vlive.sdk.game.feature.gui.ui.profile.name.UpdateNameFragment;
import vlive.sdk.game.feature.gui.ui.profile.passport.UpdatePassportFragment;
import vlive.sdk.game.feature.gui.ui.profile.phone.UpdatePhoneFragment;
import vlive.sdk.game.feature.gui.ui.profile.transferaccount.TransferAccountFragment;
import vlive.sdk.game.feature.usecase.AuthUserCase;

@RunWith(RobolectricTestRunner.class)
public class UserProfileFragmentTest {
    private DeviceHost host;
    private NavigationActivity nav;

    @Before
    public void setUp() {
        host = new DeviceHost(true).startGame();
        // Granted up front, so the SDK's permission request does not take the place of its screen.
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The stack's tag list is static and outlives an activity left open by an earlier test.
        new StackNavigation(null, 0).clearStack();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The SDK's own login, as LoginFragment calls it; returns its final result. */
    private Resource<String> login(String user, String password) {
        AtomicReference<Resource<String>> result = new AtomicReference<>();
        AuthUserCase.getInstance().login(user, password, true, true, result::set);
        assertTrue(host.idleUntil(() -> result.get() != null && result.get().getStatus() != Status.LOADING));
        return result.get();
    }

    private void openDashboard(String user, String password) {
        assertEquals(Status.SUCCESS, login(user, password).getStatus());
        open();
    }

    /** Opens the dashboard as the game does and waits for the profile. */
    private void open() {
        VLiveSdkGame.getInstance().openUserInfo();
        nav = (NavigationActivity) host.launchStarted();
        assertTrue(host.idleUntil(() -> text(R.id.full_name_profile).length() > 0 || nav.isFinishing()));
    }

    private Fragment shown() {
        return nav.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        TextView view = nav.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private void setText(int id, String value) {
        ((TextView) nav.findViewById(id)).setText(value);
    }

    /** Taps a view the way a user does, more than the use cases' fast-tap window after the last. */
    private void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        nav.findViewById(id).performClick();
        host.idle(100);
    }

    /** The text of the SDK's last toast (its own layout), or null. */
    private String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt_toast)).getText().toString();
    }

    /** The message dialog on screen (not the loader), or null. */
    private Dialog dialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.content_dialog) != null) {
                return d;
            }
        }
        return null;
    }

    /** Waits for the message dialog and returns its text. */
    private String dialogText() {
        assertTrue(host.idleUntil(() -> dialog() != null));
        return ((TextView) dialog().findViewById(R.id.content_dialog)).getText().toString();
    }

    private void dialogOk() {
        dialog().findViewById(R.id.btn_dialog_ok).performClick();
        host.idle(100);
    }

    // J16: the dashboard opens on the profile, which shows the account from oauth2/me, masked.
    @Test
    public void profileShowsAccountMasked() {
        LocalServer.Account a = host.server.addAccount("player01", "secret1");
        a.email = "player@example.com";
        a.emailVerified = true;
        a.mobile = "0912345678";
        a.fullName = "Nguyen Van A";
        a.birthday = "1990-01-15T12:00:00Z";
        openDashboard("player01", "secret1");

        assertTrue(shown() instanceof DashBroadFragment);
        assertEquals("player01", text(R.id.full_name_profile));
        assertEquals("play****@example.com", text(R.id.text_email_profile));
        assertEquals("091****678", text(R.id.text_phone_profile));
        assertEquals("Nguyen Van A", text(R.id.text_name_profile));
        assertEquals("15/01/19**", text(R.id.text_birthday_profile));
        assertEquals(nav.getString(R.string.text_verified), text(R.id.state_email));
        assertEquals(nav.getString(R.string.text_not_verified), text(R.id.state_phone));
        assertEquals(nav.getString(R.string.text_change_password), text(R.id.change_password_profile));
    }

    // J16 rules: short e-mails lose their whole name, and empty fields keep their placeholders unmasked.
    @Test
    public void profileMasksShortAndEmptyValues() {
        host.server.addAccount("player01", "secret1").email = "ab@example.com";
        openDashboard("player01", "secret1");

        assertEquals("****@example.com", text(R.id.text_email_profile));
        assertEquals(nav.getString(R.string.text_phone), text(R.id.text_phone_profile));
        assertEquals(nav.getString(R.string.text_hint_name), text(R.id.text_name_profile));
        assertEquals(nav.getString(R.string.text_hint_birthday), text(R.id.text_birthday_profile));
        assertEquals(nav.getString(R.string.text_not_verified), text(R.id.state_email));
    }

    // J16: a profile that cannot be loaded closes the dashboard.
    @Test
    public void profileErrorClosesDashboard() {
        host.server.addAccount("player01", "secret1");
        assertEquals(Status.SUCCESS, login("player01", "secret1").getStatus());
        host.server.stop();
        open();
        assertTrue(nav.isFinishing());
    }

    // J17: update name, stored on the server and shown on the profile after.
    @Test
    public void updateName() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.name_profile);
        assertTrue(shown() instanceof UpdateNameFragment);
        setText(R.id.edit_update_name, "Tran Thi B");
        tap(R.id.btn_update_name);
        assertEquals(nav.getString(R.string.text_message_update_success), dialogText());
        assertEquals("Tran Thi B", host.server.account("player01").fullName);
        dialogOk();
        assertTrue(host.idleUntil(() -> "Tran Thi B".equals(text(R.id.text_name_profile))));
    }

    // J18: the birthday picked in the date picker is stored as that local day and shown masked.
    @Test
    public void updateBirthdayWithDatePicker() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.birthday_profile);
        assertTrue(shown() instanceof UpdateBirthDayFragment);
        tap(R.id.edt_update_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(100);
        assertEquals("20/05/1995", text(R.id.edt_update_birthday));
        tap(R.id.but_update_birthday);
        assertEquals(nav.getString(R.string.text_message_update_success), dialogText());
        String stored = host.server.account("player01").birthday;
        assertEquals(LocalDate.of(1995, 5, 20), Instant.parse(stored).atZone(ZoneId.systemDefault()).toLocalDate());
        dialogOk();
        assertTrue(host.idleUntil(() -> "20/05/19**".equals(text(R.id.text_birthday_profile))));
    }

    // J19: the address screen (opened only through AppNavigator) stores the address.
    @Test
    public void updateAddress() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        AppNavigator.openUpdateAddress();
        host.idle(100);
        assertTrue(shown() instanceof UpdateAddressFragment);
        setText(R.id.edit_update_address, "12 Hang Bai, Ha Noi");
        tap(R.id.btn_update_address);
        assertEquals(nav.getString(R.string.text_message_update_success), dialogText());
        assertEquals("12 Hang Bai, Ha Noi", host.server.account("player01").address);
        dialogOk();
        assertTrue(host.idleUntil(() -> shown() instanceof DashBroadFragment));
    }

    // J20: a malformed passport number is refused on the screen; a valid one is stored.
    @Test
    public void updatePassport() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        AppNavigator.openUpdatePassport();
        host.idle(100);
        assertTrue(shown() instanceof UpdatePassportFragment);
        setText(R.id.edit_update_passport, "b1234567");
        tap(R.id.btn_update_passport);
        assertEquals(nav.getString(R.string.text_validation_passport_wrong_format), text(R.id.text_error_update_passport));
        assertEquals(0, host.server.hits("accounts/update/passport"));

        setText(R.id.edit_update_passport, "B12345678");
        tap(R.id.btn_update_passport);
        assertEquals(nav.getString(R.string.text_message_update_success), dialogText());
        assertEquals("B12345678", host.server.account("player01").passport);
    }

    // J21: e-mail with OTP: format check, send, a wrong code's result, the right code, verified badge.
    @Test
    public void updateEmailWithOtp() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.email_profile);
        assertTrue(shown() instanceof UpdateEmailFragment);
        setText(R.id.input_update_email, "new@example");
        assertEquals(nav.getString(R.string.text_validation_email_wrong_format), text(R.id.text_error_update_email));
        assertFalse(nav.findViewById(R.id.btn_send_otp_email).isEnabled());
        setText(R.id.input_update_email, "new@example.com");
        tap(R.id.btn_send_otp_email);
        assertTrue(host.idleUntil(() -> nav.findViewById(R.id.input_otp_update_email).isEnabled()));
        assertFalse(nav.findViewById(R.id.input_update_email).isEnabled());
        String otp = host.server.lastOtp("new@example.com");

        setText(R.id.input_otp_update_email, otp.equals("000000") ? "111111" : "000000");
        tap(R.id.btn_done_email);
        assertEquals(nav.getString(R.string.text_message_update_email_failure), dialogText());
        assertFalse(host.server.account("player01").emailVerified);
        dialog().dismiss();

        setText(R.id.input_otp_update_email, otp);
        tap(R.id.btn_done_email);
        assertEquals(nav.getString(R.string.text_message_update_email_success), dialogText());
        assertTrue(host.server.account("player01").emailVerified);
        dialogOk();
        assertTrue(host.idleUntil(() -> "n****@example.com".equals(text(R.id.text_email_profile))));
        assertEquals(nav.getString(R.string.text_verified), text(R.id.state_email));
    }

    // J22: phone with OTP: send, confirm with the code the server sent, verified badge.
    @Test
    public void updatePhoneWithOtp() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.phone_profile);
        assertTrue(shown() instanceof UpdatePhoneFragment);
        setText(R.id.input_update_phone, "0987654321");
        tap(R.id.btn_send_otp_phone);
        assertTrue(host.idleUntil(() -> nav.findViewById(R.id.input_otp_update_phone).isEnabled()));
        setText(R.id.input_otp_update_phone, host.server.lastOtp("0987654321"));
        tap(R.id.btn_done_phone);
        assertEquals(nav.getString(R.string.text_message_update_phone_success), dialogText());
        assertEquals("0987654321", host.server.account("player01").mobile);
        dialogOk();
        assertTrue(host.idleUntil(() -> "098****321".equals(text(R.id.text_phone_profile))));
        assertEquals(nav.getString(R.string.text_verified), text(R.id.state_phone));
    }

    // J23: change password, then logged out; the new password logs in.
    @Test
    public void changePasswordLogsOut() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.change_password_profile);
        assertTrue(shown() instanceof ChangePasswordFragment);
        setText(R.id.change_password_old, "secret0");
        setText(R.id.change_password_new, "secret2");
        setText(R.id.re_change_password_new, "secret2");
        tap(R.id.btn_change_password);
        assertTrue(host.idleUntil(() -> nav.getString(R.string.text_error_code_50).equals(toastText())));
        assertFalse(TextUtils.isEmpty(TokenManager.getInstance().getAccessToken()));

        setText(R.id.change_password_old, "secret1");
        tap(R.id.btn_change_password);
        assertEquals(nav.getString(R.string.text_message_update_success), dialogText());
        assertTrue(host.idleUntil(() -> TextUtils.isEmpty(TokenManager.getInstance().getAccessToken())));
        dialogOk();
        assertTrue(nav.isFinishing());

        assertEquals(Status.SUCCESS, login("player01", "secret2").getStatus());
    }

    // J24: a guest account gets a username and password instead of a password change.
    @Test
    public void transferGuestAccount() {
        AtomicReference<Resource<String>> result = new AtomicReference<>();
        AuthUserCase.getInstance().loginAsGuest(true, result::set);
        assertTrue(host.idleUntil(() -> result.get() != null && result.get().getStatus() == Status.SUCCESS));
        open();
        assertEquals(nav.getString(R.string.text_title_account), text(R.id.change_password_profile));

        tap(R.id.change_password_profile);
        assertTrue(shown() instanceof TransferAccountFragment);
        setText(R.id.user_name_transfer, "Newplayer");
        setText(R.id.password_transfer, "secret9");
        setText(R.id.re_password_transfer, "secret9");
        tap(R.id.transfer);
        assertEquals(nav.getString(R.string.text_message_transfer_success), dialogText());
        LocalServer.Account a = host.server.account("newplayer");
        assertEquals("guest", a.kind);
        assertFalse(a.isNotAccountVtvLive());
        dialogOk();
        assertTrue(nav.isFinishing());
    }

    // J25: delete account after the confirmation dialog; logged out, and the account no longer logs in.
    @Test
    public void deleteAccount() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.delete_account);
        assertTrue(shown() instanceof DeleteAccountFragment);
        tap(R.id.confirm_delete_account);
        assertEquals(nav.getString(R.string.text_message_delete_account_dialog), dialogText());
        dialogOk();
        assertTrue(host.idleUntil(() -> nav.isFinishing()));
        assertEquals(nav.getString(R.string.text_message_delete_account_toast), toastText());
        assertFalse(host.server.account("player01").active);
        assertTrue(TextUtils.isEmpty(TokenManager.getInstance().getAccessToken()));

        assertEquals(Status.ERROR, login("player01", "secret1").getStatus());
    }
}
