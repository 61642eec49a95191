/*
 * Pairs each screen with a string key and the fragment class that shows it. AppNavigator hands
 * getClassZ to StackNavigation, which tags the back stack with the class's simple name rather than
 * the key. So the names checked in StackNavigation, such as PaymentFragment, come from the classes
 * listed here. fromValue turns a stored key back into a route.
 */
package vlive.sdk.game.feature.gui.router;

import androidx.fragment.app.Fragment;

import vlive.sdk.game.feature.gui.ui.auth.forgot.ForgotPasswordFragment;
import vlive.sdk.game.feature.gui.ui.auth.login.LoginFragment;
import vlive.sdk.game.feature.gui.ui.auth.register.RegisterFragment;
import vlive.sdk.game.feature.gui.ui.countdown.CountDownTimeFragment;
import vlive.sdk.game.feature.gui.ui.dashbroad.DashBroadFragment;
import vlive.sdk.game.feature.gui.ui.event.end.FinishEventFragment;
import vlive.sdk.game.feature.gui.ui.event.intro.IntroEventFragment;
import vlive.sdk.game.feature.gui.ui.event.verify.VerifyEventFragment;
import vlive.sdk.game.feature.gui.ui.license.UpdateInfoLicenseFragment;
import vlive.sdk.game.feature.gui.ui.notification.detail.NotificationDetailFragment;
import vlive.sdk.game.feature.gui.ui.payment.PaymentFragment;
import vlive.sdk.game.feature.gui.ui.profile.address.UpdateAddressFragment;
import vlive.sdk.game.feature.gui.ui.profile.birthday.UpdateBirthDayFragment;
import vlive.sdk.game.feature.gui.ui.profile.changepassword.ChangePasswordFragment;
import vlive.sdk.game.feature.gui.ui.profile.detele.DeleteAccountFragment;
import vlive.sdk.game.feature.gui.ui.profile.email.UpdateEmailFragment;
import vlive.sdk.game.feature.gui.ui.profile.name.UpdateNameFragment;
import vlive.sdk.game.feature.gui.ui.profile.passport.UpdatePassportFragment;
import vlive.sdk.game.feature.gui.ui.profile.phone.UpdatePhoneFragment;
import vlive.sdk.game.feature.gui.ui.profile.transferaccount.TransferAccountFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.UpdateInfoEventFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.emailevent.UpdateEmailEventFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.finish.UpdateInfoEventFinishFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.phoneevent.UpdatePhoneEventFragment;
import vlive.sdk.game.feature.gui.ui.updateinfoevent.verifyotp.VerifyOtpFragment;

public enum Routes {
  /**
   * None has no class, and navigating to it is ignored because navigateTo returns on a null class.
   */
  None("NONE_ROUTER", null),
  Login("LOGIN_ROUTER", LoginFragment.class),
  Register("REGISTER_ROUTER", RegisterFragment.class),
  Payment("PAYMENT_ROUTER", PaymentFragment.class),
  /**
   * The class here is DashBroadFragment, so this route's stack tag is "DashBroadFragment", not the
   * route name.
   */
  Dashboard("DASHBOARD_ROUTER", DashBroadFragment.class),
  NotificationDetail("NOTIFICATION_DETAIL_ROUTER", NotificationDetailFragment.class),
  ForgotPassword("FORGOT_PASSWORD_ROUTER", ForgotPasswordFragment.class),
  UpdateUserInfoEvent("UPDATE_USER_INFO_EVENT_ROUTER", UpdateInfoEventFragment.class),
  UpdateUserInfoEventFinish("UPDATE_USER_INFO_EVENT_FINISH_ROUTER", UpdateInfoEventFinishFragment.class),
  UpdateEmail("UPDATE_EMAIL_ROUTER", UpdateEmailFragment.class),
  UpdateEmailEvent("UPDATE_EMAIL_EVENT_ROUTER", UpdateEmailEventFragment.class),
  UpdatePhone("UPDATE_PHONE_ROUTER", UpdatePhoneFragment.class),
  UpdatePhoneEvent("UPDATE_PHONE_EVENT_ROUTER", UpdatePhoneEventFragment.class),
  VerifyOtp("VERIFY_OTP_ROUTER", VerifyOtpFragment.class),
  UpdatePassport("UPDATE_PASSPORT_ROUTER", UpdatePassportFragment.class),
  UpdateName("UPDATE_NAME_ROUTER", UpdateNameFragment.class),
  UpdateAddress("UPDATE_ADDRESS_ROUTER", UpdateAddressFragment.class),
  UpdateBirthday("UPDATE_BIRTHDAY_ROUTER", UpdateBirthDayFragment.class),
  UpdateInfoLicense("UPDATE_INFO_LICENSE_ROUTER", UpdateInfoLicenseFragment.class),
  TransferAccount("TRANSFER_ACCOUNT_ROUTER", TransferAccountFragment.class),
  DeleteAccount("DELETE_ACCOUNT_ROUTER", DeleteAccountFragment.class),
  CountDown("COUNT_DOWN_ROUTER", CountDownTimeFragment.class),
  ChangePassword("CHANGE_PASSWORD_ROUTER", ChangePasswordFragment.class),
  VerifyEventProfile("VERIFY_EVENT_PROFILE_ROUTER", VerifyEventFragment.class),
  FinishEventProfile("FINISH_EVENT_PROFILE_ROUTER", FinishEventFragment.class),
  IntroEventProfile("INTRO_EVENT_PROFILE_ROUTER", IntroEventFragment.class);

  /**
   * The key matched by fromValue. Each constant has a distinct key, so a lookup finds at most one
   * route.
   */
  private final String value;
  private final Class<? extends Fragment> classZ;

  Routes(String value, Class<? extends Fragment> cls) {
    this.value = value;
    this.classZ = cls;
  }

  public String getValue() {
    return value;
  }

  public Class<? extends Fragment> getClassZ() {
    return classZ;
  }

  /**
   * Linear scan over all constants comparing keys exactly. "LOGIN_ROUTER" gives Login, while
   * "login_router", null or any unknown key falls back to None instead of throwing, so callers
   * must treat None as not found.
   */
  public static Routes fromValue(String targetValue) {
    for (Routes route : Routes.values()) {
      if (route.getValue().equals(targetValue)) {
        return route;
      }
    }
    return None;
  }
}
