/*
 * Walks three profile flows through their real screens against the local server: the update-info
 * licence shown after login, the phone gift event and the reward profile event. After each step
 * the test reads the server's account record back. The start helper sets the app's version code to
 * 7 and enables the reward event for version 7 before the game starts, so the event's version rule
 * holds in every test. Tests that need a configured server build host themselves first; otherwise
 * start builds a default one. screen holds the activity being driven, and the click and dialogOk
 * helpers act on it and on the latest dialog. The last test checks the event's show rule through
 * UpdateInfoEventUserCase directly, without screens.
 */
package vlive.sdk.game.feature.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vlive.sdk.game.example.DeviceHost.shown;
import static vlive.sdk.game.example.DeviceHost.text;
import static vlive.sdk.game.example.DeviceHost.type;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;
import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.ui.license.UpdateInfoLicenseFragment;
import vlive.sdk.game.feature.gui.ui.event.end.FinishEventFragment;
import vlive.sdk.game.feature.gui.ui.event.intro.IntroEventFragment;
import vlive.sdk.game.feature.gui.ui.event.verify.VerifyEventFragment;
import vlive.sdk.game.feature.gui.ui.profile.phone.UpdatePhoneFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.UpdateInfoEventFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.finish.UpdateInfoEventFinishFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.phoneevent.UpdatePhoneEventFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.verifyotp.VerifyOtpFragment;
import vlive.sdk.game.feature.gui.view.BirthdayEventView;
import vlive.sdk.game.feature.gui.view.PinOtpEventView;
import vlive.sdk.game.feature.gui.view.PinOtpView;

/** The update-info licence, the gift event and the reward profile event, from the example game against the local server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateInfoEventUserCaseTest {
    /**
     * Stays null until a test or start() assigns it.
     */
    private DeviceHost host;
    /**
     * Holds the activity currently being driven; click() looks its views up here.
     */
    private Activity screen;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void licenceAsksNameAdultBirthdayThenPhone() {
        host = new DeviceHost(true);
        // This is set before start so the licence is requested at login.
        host.server.setLicense(true);
        start();
        LocalServer.Account account = login("licence01");
        assertTrue(Constant.isShowUpdateInfoLicense);
        screen = host.launchNext();
        assertTrue(shown(screen) instanceof UpdateInfoLicenseFragment);

        // Submitting with every field empty must show the complete-all-steps error and not send
        // anything.
        click(R.id.btn_update_info_license);
        assertEquals(screen.getString(R.string.text_complete_all_steps_event), text(screen, R.id.text_error_update_info_license));

        type(screen, R.id.edit_update_info_license, "Nguyen Van A");
        click(R.id.edt_update_info_license_birthday);
        // Clicking the birthday field opens a DatePickerDialog, which is the latest dialog here.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        // The latest pickable date lies at least 18 years back, so a minor's birthday cannot be
        // chosen.
        assertTrue(picker.getDatePicker().getMaxDate() <= adult.getTimeInMillis());
        picker.updateDate(2000, Calendar.JANUARY, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.btn_update_info_license);
        dialogOk();
        assertEquals("Nguyen Van A", account.fullName);
        // The prefix "2000-01-1" accepts the 14th, 15th or 16th, so a one-day shift from time-zone
        // conversion of 15 January still passes.
        assertTrue(account.birthday.startsWith("2000-01-1"));

        assertTrue(shown(screen) instanceof UpdatePhoneFragment);
        // The back button is hidden, so the phone step cannot be left from the licence flow.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_back_update_phone).getVisibility());
        type(screen, R.id.input_update_phone, "0912345678");
        click(R.id.btn_send_otp_phone);
        // The OTP comes from the local server for this exact number.
        type(screen, R.id.input_otp_update_phone, host.server.lastOtp("0912345678"));
        click(R.id.btn_done_phone);
        dialogOk();
        assertTrue(account.phoneVerified);
        // Finishing the phone step clears the static licence flag that login set.
        assertFalse(Constant.isShowUpdateInfoLicense);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void giftEventVerifiesPhoneThenGivesTheGiftOnce() {
        start();
        LocalServer.Account account = login("gamer0001");
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        sdk.trackingServerSelected("S1", "Server One");
        sdk.trackingCharacterSelected("Hero", "C7", "10");
        host.act(sdk::openUpdateInfoEvent);
        screen = host.launchNext();
        assertTrue(shown(screen) instanceof UpdateInfoEventFragment);
        assertEquals(screen.getString(R.string.text_phone), text(screen, R.id.btn_update_phone_event));

        click(R.id.btn_update_phone_event);
        assertTrue(shown(screen) instanceof UpdatePhoneEventFragment);
        type(screen, R.id.input_update_phone_event, "0987654321");
        // The phone-entry fragment reuses the button id btn_update_phone_event for its submit.
        click(R.id.btn_update_phone_event);
        assertTrue(shown(screen) instanceof VerifyOtpFragment);
        ((PinOtpView) screen.findViewById(R.id.pin_otp_verify_otp)).setOtp(host.server.lastOtp("0987654321"));
        click(R.id.btn_continue_verify_phone);
        dialogOk();
        assertTrue(account.phoneVerified);

        screen = host.launchNext();
        assertTrue(shown(screen) instanceof UpdateInfoEventFragment);
        assertEquals(screen.getString(R.string.text_phone_event), text(screen, R.id.btn_update_phone_event));
        click(R.id.btn_update_phone_event);
        assertTrue(shown(screen) instanceof UpdateInfoEventFinishFragment);
        // Exactly one gift exists, and its character C7 and server S1 come from the tracking calls
        // above.
        assertEquals(1, host.server.gifts().size());
        assertEquals("phone", host.server.gifts().get(0).giftType);
        assertEquals("C7", host.server.gifts().get(0).characterId);
        assertEquals("S1", host.server.gifts().get(0).serverId);

        click(R.id.btn_back_event_finish);
        // After the gift, the button is disabled, so the same character cannot claim again from
        // the screen.
        assertFalse(screen.findViewById(R.id.btn_update_phone_event).isEnabled());

        // Another character's gift: the one success reaches the screen's consumer once.
        sdk.trackingCharacterSelected("Mage", "C8", "10");
        List<Status> answers = new ArrayList<>();
        // Calls the use case directly for character C8 and records every status the consumer
        // receives.
        host.act(() -> UpdateInfoEventUserCase.getInstance().receiveGiftPhone(r -> answers.add(r.getStatus())));
        assertTrue(host.idleUntil(() -> answers.contains(Status.SUCCESS)));
        // Other statuses may pass through, but SUCCESS must arrive exactly once.
        assertEquals(1, Collections.frequency(answers, Status.SUCCESS));
    }

    @Test
    public void rewardEventInVietnamVerifiesPhoneThenNameAndBirthday() {
        start();
        LocalServer.Account account = login("gamer0002");
        VLiveSdkGame sdk = VLiveSdkGame.getInstance();
        // The account is fresh and version 7 is enabled, so the event is due.
        assertTrue(sdk.isNeedShowEventProfile());
        host.act(sdk::showEventProfile);
        screen = host.launchNext();
        assertTrue(shown(screen) instanceof IntroEventFragment);
        click(R.id.btn_intro_event_background);
        screen = host.launchNext();
        assertTrue(shown(screen) instanceof VerifyEventFragment);
        // A visible phone input shows that the Vietnam path is being followed, with phone first.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_phone_input_verify_event).getVisibility());

        type(screen, R.id.edt_phone_verify_event, "0912000111");
        click(R.id.btn_get_otp_verify_event);
        ((PinOtpEventView) screen.findViewById(R.id.pin_otp_verify_otp)).setOtp(host.server.lastOtp("0912000111"));
        click(R.id.btn_verify_otp_verify_event);
        assertTrue(account.phoneVerified);
        // The verified step-one layout replaces the phone input once the OTP succeeds.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_verified_step_one).getVisibility());

        type(screen, R.id.edt_full_name_verify_event, "Tran Thi B");
        ((BirthdayEventView) screen.findViewById(R.id.edit_birdday)).setBirthday("15/01/2000");
        click(R.id.btn_finish_verify_event);
        assertEquals("Tran Thi B", account.fullName);
        assertTrue(account.birthday.startsWith("2000-01-1"));
        screen = host.launchNext();
        assertTrue(shown(screen) instanceof FinishEventFragment);
        click(R.id.btn_finish_event_background);
        assertTrue(screen.isFinishing());
        // With phone, name and birthday complete, the event is no longer due.
        assertFalse(sdk.isNeedShowEventProfile());
    }

    /** The event rule: login, listed version, resolved GeoIP, then phone + name/birthday for VN, email elsewhere. */
    @Test
    public void rewardEventRuleFollowsGeoIpAndProfile() {
        host = new DeviceHost(true);
        host.server.setGeoCountry("US", "United States");
        start();
        UpdateInfoEventUserCase events = UpdateInfoEventUserCase.getInstance();
        // Before login there is no profile, so the event is never due.
        assertFalse(events.isNeedShowEventProfile());
        LocalServer.Account account = login("gamer0003");
        // A US account with no verified email still owes the email step.
        assertTrue(events.isNeedShowEventProfile());
        account.email = "gamer@example.com";
        account.emailVerified = true;
        // The edits above change only the server's record; the rule sees them after the profile is
        // fetched again.
        reloadProfile();
        assertFalse(events.isNeedShowEventProfile());

        host.server.setGeoCountry("VN", "Vietnam");
        // Fetches the country again; the idle lets the answer land before the rule is checked.
        events.preloadGeoIp();
        host.idle(400);
        // In VN the verified email no longer counts; phone, name and birthday are required.
        assertTrue(events.isNeedShowEventProfile());
        account.mobile = "0912000222";
        account.phoneVerified = true;
        reloadProfile();
        // Phone alone is not enough in VN; name and birthday are still missing.
        assertTrue(events.isNeedShowEventProfile());
        account.fullName = "Le Van C";
        account.birthday = "2000-01-15T00:00:00Z";
        reloadProfile();
        assertFalse(events.isNeedShowEventProfile());

        account.phoneVerified = false;
        reloadProfile();
        // Un-verifying the phone makes the event due again.
        assertTrue(events.isNeedShowEventProfile());
        // Assigning the shared model changes the rule at once, with no reload: enabled version 8
        // does not match the app's version 7.
        AppInfoFactory.getInstance().getAppInfo().getRewardProfileEventModel().enabledVersions = Arrays.asList(8);
        assertFalse(events.isNeedShowEventProfile());
        AppInfoFactory.getInstance().getAppInfo().getRewardProfileEventModel().enabledVersions = Arrays.asList(7);
        // An empty country leaves GeoIP unresolved, so the event is not due even with the phone
        // unverified.
        host.server.setGeoCountry("", "");
        events.preloadGeoIp();
        host.idle(400);
        assertFalse(events.isNeedShowEventProfile());
    }

    // ---------------------------------------------------------------- helpers

    /** Version code 7 and the reward event on for it; then the game starts. */
    private void start() {
        if (host == null) {
            host = new DeviceHost(true);
        }
        // Robolectric's mutable package info must be changed before startGame so that the SDK
        // reads version 7.
        PackageInfo info = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName());
        info.setLongVersionCode(7);
        host.server.setRewardProfileEvent("{\"enabledVersions\":[7]}");
        host.startGame();
    }

    /**
     * The callback ignores the result; the point is the refreshed profile the SDK keeps.
     */
    private void reloadProfile() {
        host.act(() -> InfoUserCase.getInstance().getUserProfile(r -> {
        }));
    }

    private LocalServer.Account login(String user) {
        LocalServer.Account account = host.logIn(user, "secret123");
        // Gives the post-login requests time to finish before the test reads the account or the
        // flags.
        host.idle(300);
        return account;
    }

    private void click(int id) {
        host.tap(screen.findViewById(id));
    }

    /**
     * Fails fast when no dialog appeared, instead of throwing a NullPointerException on
     * findViewById.
     */
    private void dialogOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        host.tap(dialog.findViewById(R.id.btn_dialog_ok));
    }
}
