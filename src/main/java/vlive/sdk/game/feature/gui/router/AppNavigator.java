/*
 * Static entry points that route screen requests to the navigation activity found through
 * ActivityRetriever. Screens opened with navigateFromNavigation are pushed onto that activity's
 * existing StackNavigation. navigationTo instead finishes that activity, clearing the shared tag
 * list, and reopens the route from the base activity through Router. Every call is skipped when
 * the needed activity is missing or already finishing, so requests made during teardown do
 * nothing. Some routes, such as TransferAccount and UpdatePhone, have one opener for each path.
 */
package vlive.sdk.game.feature.gui.router;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.utils.ActivityRetriever;

public class AppNavigator {

  public static void popBackStack() {
    NavigationActivity navigationActivity = (NavigationActivity) ActivityRetriever.getInstance()
            .getNavigationActivity();
    if (navigationActivity != null && !navigationActivity.isFinishing()) {
      navigationActivity.stackNavigation.popBackStack();
    }
  }

  public static void popBackStackTo(String tag) {
    NavigationActivity navigationActivity = (NavigationActivity) ActivityRetriever.getInstance()
            .getNavigationActivity();
    if (navigationActivity != null && !navigationActivity.isFinishing()) {
      navigationActivity.stackNavigation.popBackStackTo(tag);
    }
  }

  public static void popBackStackAndNavigateTo(String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
    NavigationActivity navigationActivity = (NavigationActivity) ActivityRetriever.getInstance()
            .getNavigationActivity();
    if (navigationActivity != null && !navigationActivity.isFinishing()) {
      navigationActivity.stackNavigation.popBackStackAndNavigateTo(tag,fragmentClass,args);
    }
  }

  public static void finishNavigationActivity() {
    NavigationActivity navigationActivity = (NavigationActivity) ActivityRetriever.getInstance()
            .getNavigationActivity();
    if (navigationActivity != null && !navigationActivity.isFinishing()) {
      // Clearing before finish matters because the tag list is static. A later StackNavigation
      // would otherwise still see these tags and refuse to push the same screens.
      navigationActivity.stackNavigation.clearStack();
      navigationActivity.finish();
    }
  }

  private static void navigateFromNavigation(Routes routes, Bundle args) {
    NavigationActivity navigationActivity = (NavigationActivity) ActivityRetriever.getInstance()
            .getNavigationActivity();
    if (navigationActivity != null && !navigationActivity.isFinishing()) {
      // A route whose class is null, such as None, is dropped by navigateTo's null check.
      navigationActivity.stackNavigation.navigateTo(routes.getClassZ(), args);
    }
  }

  private static void navigationTo(Routes routes, Bundle args) {
    // Runs first so the old activity and its tags are gone before the route opens again. If no
    // navigation activity exists, this does nothing and the open still goes ahead.
    finishNavigationActivity();
    Activity baseActivity = ActivityRetriever.getInstance().getBaseActivity();
    if (baseActivity != null && !baseActivity.isFinishing()) {
      Router.openFromActivityBase(baseActivity, routes, args);
    }
  }

  public static void openLogin() {
    navigationTo(Routes.Login, null);
  }

  public static void openForgotPassword() {
    navigateFromNavigation(Routes.ForgotPassword, null);
  }

  public static void openRegister() {
    navigateFromNavigation(Routes.Register, null);
  }

  public static void openUpdateInfoEvent() {
    navigationTo(Routes.UpdateUserInfoEvent, null);
  }

  public static void openUpdateInfoEventFinish() {
    navigateFromNavigation(Routes.UpdateUserInfoEventFinish, null);
  }

  public static void openUpdateInfoLicense() {
    navigationTo(Routes.UpdateInfoLicense, null);
  }

  public static void openCountDownTime() {
    navigationTo(Routes.CountDown, null);
  }

  public static void openPayment() {
    navigationTo(Routes.Payment, null);
  }

  public static void openDashboard(Integer x, Integer y) {
    Bundle bundle = new Bundle();
    // putInt takes an int, so x and y are unboxed here and must not be null.
    bundle.putInt("POSITION_X", x);
    bundle.putInt("POSITION_Y", y);
    navigationTo(Routes.Dashboard, bundle);
  }

  public static void openDashboard() {
    // An empty bundle rather than null, carrying no POSITION_X or POSITION_Y keys.
    Bundle bundle = new Bundle();
    navigationTo(Routes.Dashboard, bundle);
  }

  public static void openChangePassword() {
    navigateFromNavigation(Routes.ChangePassword, null);
  }

  public static void openIntroEventProfile() {
    navigationTo(Routes.IntroEventProfile, null);
  }

  public static void openVerifyEventProfile() {
    navigationTo(Routes.VerifyEventProfile, null);
  }

  public static void openFinishEventProfile() {
    navigationTo(Routes.FinishEventProfile, null);
  }

  public static void openUpdateEmail() {
    navigateFromNavigation(Routes.UpdateEmail, null);
  }

  public static void openUpdateEmailEvent() {
    navigateFromNavigation(Routes.UpdateEmailEvent, null);
  }

  public static void openUpdatePhone() {
    navigateFromNavigation(Routes.UpdatePhone, null);
  }

  public static void openUpdatePhoneEvent() {
    navigateFromNavigation(Routes.UpdatePhoneEvent, null);
  }

  public static void openTransferAccount() {
    // Pushes onto the open navigation stack; openTransferAccountMain below opens the same route
    // from the base activity instead.
    navigateFromNavigation(Routes.TransferAccount, null);
  }

  public static void openTransferAccountMain() {
    navigationTo(Routes.TransferAccount, null);
  }

  public static void openUpdatePhoneBase() {
    // Same route as openUpdatePhone, but started fresh from the base activity. Whether
    // UpdatePhoneFragment can then be left with back depends on Constant.isShowUpdateInfoLicense
    // in StackNavigation.
    navigationTo(Routes.UpdatePhone, null);
  }

  public static void openVerifyOtp(Bundle bundle) {
    navigateFromNavigation(Routes.VerifyOtp, bundle);
  }

  public static void openUpdatePassport() {
    navigateFromNavigation(Routes.UpdatePassport, null);
  }

  public static void openUpdateName() {
    navigateFromNavigation(Routes.UpdateName, null);
  }

  public static void openUpdateAddress() {
    navigateFromNavigation(Routes.UpdateAddress, null);
  }

  public static void openUpdateBirthday() {
    navigateFromNavigation(Routes.UpdateBirthday, null);
  }

  public static void openDeleteAccount() {
    navigateFromNavigation(Routes.DeleteAccount, null);
  }
  public static void openNotificationDetail(Bundle bundle) {
    navigateFromNavigation(Routes.NotificationDetail, bundle);
  }

}
