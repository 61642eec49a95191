/*
 * Exercises the profile tab of the dashboard and each editing screen reached from it, against the
 * local server. Each test seeds an account on the server and logs in with it, or logs in as a
 * guest. It then opens the dashboard as the game does and waits until the profile shows a name.
 * Edits are checked in three places: the success dialog text, the field stored on the server, and
 * the profile text after the dialog's OK button. Other tests cover masking of shown values,
 * closing on a load error, and the password change, guest transfer and deletion flows, which log
 * the user out.
 */
package vlive.sdk.game.feature.gui.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vlive.sdk.game.example.DeviceHost.latestToast;
import static vlive.sdk.game.example.DeviceHost.messageDialog;
import static vlive.sdk.game.example.DeviceHost.shown;
import static vlive.sdk.game.example.DeviceHost.type;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The login result is checked first, so a later failure cannot come from a rejected login.
     */
    private void openDashboard(String user, String password) {
        assertEquals(Status.SUCCESS, host.login(user, password).getStatus());
        open();
    }

    /** Opens the dashboard as the game does and waits for the profile. */
    private void open() {
        VLiveSdkGame.getInstance().openUserInfo();
        nav = (NavigationActivity) host.launchStarted();
        // The wait ends either when the profile has filled in the name or when the activity
        // closes, which is how a load error ends.
        assertTrue(host.idleUntil(() -> text(R.id.full_name_profile).length() > 0 || nav.isFinishing()));
    }

    /** The view's text, "" while the screen does not show it. */
    private String text(int id) {
        // Views of screens not currently shown are absent, so this returns "" instead of throwing
        // on a null view.
        return nav.findViewById(id) == null ? "" : DeviceHost.text(nav, id);
    }

    private void tap(int id) {
        host.tap(nav.findViewById(id));
    }

    private void dialogOk() {
        messageDialog().findViewById(R.id.btn_dialog_ok).performClick();
        host.idle(100);
    }

    // The dashboard opens on the profile, which shows the account from oauth2/me, masked.
    @Test
    public void profileShowsAccountMasked() {
        LocalServer.Account a = host.server.addAccount("player01", "secret1");
        a.email = "player@example.com";
        a.emailVerified = true;
        a.mobile = "0912345678";
        a.fullName = "Nguyen Van A";
        // Noon UTC stays on 15 January in every zone within twelve hours of UTC, so the shown day
        // does not depend on the test machine's zone.
        a.birthday = "1990-01-15T12:00:00Z";
        openDashboard("player01", "secret1");

        assertTrue(shown(nav) instanceof DashBroadFragment);
        // The header shows the username, not the full name set above.
        assertEquals("player01", text(R.id.full_name_profile));
        assertEquals("play****@example.com", text(R.id.text_email_profile));
        assertEquals("091****678", text(R.id.text_phone_profile));
        assertEquals("Nguyen Van A", text(R.id.text_name_profile));
        assertEquals("15/01/19**", text(R.id.text_birthday_profile));
        assertEquals(nav.getString(R.string.text_verified), text(R.id.state_email));
        // Only the e-mail was marked verified, so the phone shows the not-verified state.
        assertEquals(nav.getString(R.string.text_not_verified), text(R.id.state_phone));
        assertEquals(nav.getString(R.string.text_change_password), text(R.id.change_password_profile));
    }

    // Masking rules: short e-mails lose their whole name, and empty fields keep their placeholders unmasked.
    @Test
    public void profileMasksShortAndEmptyValues() {
        host.server.addAccount("player01", "secret1").email = "ab@example.com";
        openDashboard("player01", "secret1");

        // The tested cases fit keeping all but the last two characters of the local part: "player"
        // keeps 4, "new" keeps 1, and "ab" keeps none, giving "****".
        assertEquals("****@example.com", text(R.id.text_email_profile));
        assertEquals(nav.getString(R.string.text_phone), text(R.id.text_phone_profile));
        assertEquals(nav.getString(R.string.text_hint_name), text(R.id.text_name_profile));
        assertEquals(nav.getString(R.string.text_hint_birthday), text(R.id.text_birthday_profile));
        assertEquals(nav.getString(R.string.text_not_verified), text(R.id.state_email));
    }

    // A profile that cannot be loaded closes the dashboard.
    @Test
    public void profileErrorClosesDashboard() {
        host.server.addAccount("player01", "secret1");
        assertEquals(Status.SUCCESS, host.login("player01", "secret1").getStatus());
        // The token from the login is kept, but with the server stopped the profile request fails
        // when the dashboard opens.
        host.server.stop();
        open();
        assertTrue(nav.isFinishing());
    }

    // Update name, stored on the server and shown on the profile after.
    @Test
    public void updateName() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.name_profile);
        assertTrue(shown(nav) instanceof UpdateNameFragment);
        type(nav, R.id.edit_update_name, "Tran Thi B");
        tap(R.id.btn_update_name);
        assertEquals(nav.getString(R.string.text_message_update_success), host.dialogText());
        // The server already holds the new name while the success dialog is open; the profile only
        // refreshes after OK.
        assertEquals("Tran Thi B", host.server.account("player01").fullName);
        dialogOk();
        assertTrue(host.idleUntil(() -> "Tran Thi B".equals(text(R.id.text_name_profile))));
    }

    // The birthday picked in the date picker is stored as that local day and shown masked.
    @Test
    public void updateBirthdayWithDatePicker() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.birthday_profile);
        assertTrue(shown(nav) instanceof UpdateBirthDayFragment);
        tap(R.id.edt_update_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May, which gives 20/05/1995.
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(100);
        assertEquals("20/05/1995", text(R.id.edt_update_birthday));
        tap(R.id.but_update_birthday);
        assertEquals(nav.getString(R.string.text_message_update_success), host.dialogText());
        String stored = host.server.account("player01").birthday;
        // The birthday is stored as an instant; converted back in the device's zone, it must fall
        // on the picked day.
        assertEquals(LocalDate.of(1995, 5, 20), Instant.parse(stored).atZone(ZoneId.systemDefault()).toLocalDate());
        dialogOk();
        assertTrue(host.idleUntil(() -> "20/05/19**".equals(text(R.id.text_birthday_profile))));
    }

    // The address screen (opened only through AppNavigator) stores the address.
    @Test
    public void updateAddress() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        AppNavigator.openUpdateAddress();
        host.idle(100);
        assertTrue(shown(nav) instanceof UpdateAddressFragment);
        type(nav, R.id.edit_update_address, "12 Hang Bai, Ha Noi");
        tap(R.id.btn_update_address);
        assertEquals(nav.getString(R.string.text_message_update_success), host.dialogText());
        assertEquals("12 Hang Bai, Ha Noi", host.server.account("player01").address);
        dialogOk();
        assertTrue(host.idleUntil(() -> shown(nav) instanceof DashBroadFragment));
    }

    // A malformed passport number is refused on the screen; a valid one is stored.
    @Test
    public void updatePassport() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        AppNavigator.openUpdatePassport();
        host.idle(100);
        assertTrue(shown(nav) instanceof UpdatePassportFragment);
        // A lowercase leading letter is refused on screen, and zero hits on the update endpoint
        // confirm that no request was sent.
        type(nav, R.id.edit_update_passport, "b1234567");
        tap(R.id.btn_update_passport);
        assertEquals(nav.getString(R.string.text_validation_passport_wrong_format), text(R.id.text_error_update_passport));
        assertEquals(0, host.server.hits("accounts/update/passport"));

        type(nav, R.id.edit_update_passport, "B12345678");
        tap(R.id.btn_update_passport);
        assertEquals(nav.getString(R.string.text_message_update_success), host.dialogText());
        assertEquals("B12345678", host.server.account("player01").passport);
    }

    // E-mail with OTP: format check, send, a wrong code's result, the right code, verified badge.
    @Test
    public void updateEmailWithOtp() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.email_profile);
        assertTrue(shown(nav) instanceof UpdateEmailFragment);
        // "new@example" has no dot after the at sign, so it fails the format check and sending
        // stays disabled.
        type(nav, R.id.input_update_email, "new@example");
        assertEquals(nav.getString(R.string.text_validation_email_wrong_format), text(R.id.text_error_update_email));
        assertFalse(nav.findViewById(R.id.btn_send_otp_email).isEnabled());
        type(nav, R.id.input_update_email, "new@example.com");
        tap(R.id.btn_send_otp_email);
        assertTrue(host.idleUntil(() -> nav.findViewById(R.id.input_otp_update_email).isEnabled()));
        // After sending, the OTP input opens and the address is locked, so the code cannot be
        // confirmed for a different address.
        assertFalse(nav.findViewById(R.id.input_update_email).isEnabled());
        String otp = host.server.lastOtp("new@example.com");

        // A code is chosen that surely differs from the one sent, so the failure is certain.
        type(nav, R.id.input_otp_update_email, otp.equals("000000") ? "111111" : "000000");
        tap(R.id.btn_done_email);
        assertEquals(nav.getString(R.string.text_message_update_email_failure), host.dialogText());
        assertFalse(host.server.account("player01").emailVerified);
        // The dialog is dismissed without OK, so the e-mail screen stays open for the second
        // attempt.
        messageDialog().dismiss();

        type(nav, R.id.input_otp_update_email, otp);
        tap(R.id.btn_done_email);
        assertEquals(nav.getString(R.string.text_message_update_email_success), host.dialogText());
        assertTrue(host.server.account("player01").emailVerified);
        dialogOk();
        assertTrue(host.idleUntil(() -> "n****@example.com".equals(text(R.id.text_email_profile))));
        assertEquals(nav.getString(R.string.text_verified), text(R.id.state_email));
    }

    // Phone with OTP: send, confirm with the code the server sent, verified badge.
    @Test
    public void updatePhoneWithOtp() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.phone_profile);
        assertTrue(shown(nav) instanceof UpdatePhoneFragment);
        type(nav, R.id.input_update_phone, "0987654321");
        tap(R.id.btn_send_otp_phone);
        assertTrue(host.idleUntil(() -> nav.findViewById(R.id.input_otp_update_phone).isEnabled()));
        type(nav, R.id.input_otp_update_phone, host.server.lastOtp("0987654321"));
        tap(R.id.btn_done_phone);
        assertEquals(nav.getString(R.string.text_message_update_phone_success), host.dialogText());
        assertEquals("0987654321", host.server.account("player01").mobile);
        dialogOk();
        assertTrue(host.idleUntil(() -> "098****321".equals(text(R.id.text_phone_profile))));
        assertEquals(nav.getString(R.string.text_verified), text(R.id.state_phone));
    }

    // Change password, then logged out; the new password logs in.
    @Test
    public void changePasswordLogsOut() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.change_password_profile);
        assertTrue(shown(nav) instanceof ChangePasswordFragment);
        // The old password is wrong, so the server's error code 50 shows as a toast and the
        // session token is kept.
        type(nav, R.id.change_password_old, "secret0");
        type(nav, R.id.change_password_new, "secret2");
        type(nav, R.id.re_change_password_new, "secret2");
        tap(R.id.btn_change_password);
        assertTrue(host.idleUntil(() -> nav.getString(R.string.text_error_code_50).equals(latestToast())));
        assertFalse(TextUtils.isEmpty(TokenManager.getInstance().getAccessToken()));

        type(nav, R.id.change_password_old, "secret1");
        tap(R.id.btn_change_password);
        assertEquals(nav.getString(R.string.text_message_update_success), host.dialogText());
        // The token is cleared while the success dialog is still open; OK then closes the
        // dashboard.
        assertTrue(host.idleUntil(() -> TextUtils.isEmpty(TokenManager.getInstance().getAccessToken())));
        dialogOk();
        assertTrue(nav.isFinishing());

        assertEquals(Status.SUCCESS, host.login("player01", "secret2").getStatus());
    }

    // A guest account gets a username and password instead of a password change.
    @Test
    public void transferGuestAccount() {
        // The guest login reports its result through a callback, so the result is held in an
        // AtomicReference and polled until it shows SUCCESS.
        AtomicReference<Resource<String>> result = new AtomicReference<>();
        AuthUserCase.getInstance().loginAsGuest(true, result::set);
        assertTrue(host.idleUntil(() -> result.get() != null && result.get().getStatus() == Status.SUCCESS));
        open();
        // For a guest, the row that otherwise reads change password shows the account title and
        // leads to the transfer screen.
        assertEquals(nav.getString(R.string.text_title_account), text(R.id.change_password_profile));

        tap(R.id.change_password_profile);
        assertTrue(shown(nav) instanceof TransferAccountFragment);
        type(nav, R.id.user_name_transfer, "Newplayer");
        type(nav, R.id.password_transfer, "Secret9");
        type(nav, R.id.re_password_transfer, "Secret9");
        tap(R.id.transfer);
        assertEquals(nav.getString(R.string.text_message_transfer_success), host.dialogText());
        // The username was typed as "Newplayer" but is looked up in lowercase, and the account
        // keeps its guest kind after the transfer.
        LocalServer.Account a = host.server.account("newplayer");
        assertEquals("guest", a.kind);
        assertFalse(a.isNotAccountVtvLive());
        dialogOk();
        assertTrue(nav.isFinishing());
        assertEquals(Status.SUCCESS, host.login("newplayer", "Secret9").getStatus());
    }

    // Delete account after the confirmation dialog; logged out, and the account no longer logs in.
    @Test
    public void deleteAccount() {
        host.server.addAccount("player01", "secret1");
        openDashboard("player01", "secret1");

        tap(R.id.delete_account);
        assertTrue(shown(nav) instanceof DeleteAccountFragment);
        tap(R.id.confirm_delete_account);
        // The first tap only asks for confirmation; the deletion happens after the dialog's OK.
        assertEquals(nav.getString(R.string.text_message_delete_account_dialog), host.dialogText());
        dialogOk();
        assertTrue(host.idleUntil(() -> nav.isFinishing()));
        assertEquals(nav.getString(R.string.text_message_delete_account_toast), latestToast());
        // The server marks the account inactive rather than removing it, and that account then
        // fails to log in.
        assertFalse(host.server.account("player01").active);
        assertTrue(TextUtils.isEmpty(TokenManager.getInstance().getAccessToken()));

        assertEquals(Status.ERROR, host.login("player01", "secret1").getStatus());
    }
}
