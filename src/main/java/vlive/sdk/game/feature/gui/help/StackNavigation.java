/*
 * Keeps a fragment back stack in one container and mirrors it in a static list of tags, so the top
 * screen can be checked without querying the manager. navigateTo replaces the container and pushes
 * the class's simple name onto both stacks. The pop methods remove entries from both, trimming the
 * list the same way the manager pops. The list is static, so every instance reads and writes the
 * same tags, and clearStack must run when the hosting activity goes away or stale tags will block
 * later navigation. Popping the last entry finishes the navigation activity rather than emptying
 * the container.
 */
package vlive.sdk.game.feature.gui.help;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.feature.usecase.TrackingEventUserCase;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;

public class StackNavigation {

  private static final String TAG = "StackNavigation";

  private final FragmentManager fragmentManager;
  private final Integer frameLayoutId;
  // Tags of the fragments added to the back stack, kept in the same order
  private static final List<String> fragmentBackStack = new ArrayList<>();

  public StackNavigation(FragmentManager fragmentManager, Integer frameLayoutId) {
    this.fragmentManager = fragmentManager;
    this.frameLayoutId = frameLayoutId;
  }

  public void navigateTo(Class<? extends Fragment> fragmentClass, Bundle args) {
    if (fragmentManager.isStateSaved() || fragmentManager.isDestroyed())
      return;

    if (fragmentClass == null) {
      return;
    }

    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // A class whose simple name is anywhere in the list, not only on top, is not added again. So
    // each tag appears at most once, and indexOf in the pop methods finds the only match.
    if (hasFragmentInBackStack(fragmentClass.getSimpleName()))
      return;

    // The simple name serves as both the fragment tag and the back stack entry name, which lets
    // popBackStackTo and popBackStackInclusive find the entry by the same string.
    transaction.replace(frameLayoutId, fragmentClass, args, fragmentClass.getSimpleName());
    transaction.addToBackStack(fragmentClass.getSimpleName());
    fragmentBackStack.add(fragmentClass.getSimpleName());
    transaction.commit();
  }

  public void popBackStack() {
    // Back is ignored while the top screen is one of the listed ones. LoginFragment is blocked
    // only when the close button is hidden, and UpdatePhoneFragment only while the license update
    // is shown.
    if (shouldBlockPopBackStack()) return;
    // Like navigateTo, no pop once the state is saved or the manager is destroyed, since the
    // manager would throw. Finishing on the last screen below still works then.
    if (fragmentBackStack.size() > 1 && (fragmentManager.isStateSaved() || fragmentManager.isDestroyed())) return;
    // Runs before the pop or finish, so the top tag is still LoginFragment when it is checked.
    trackingLoginCloseIfNeeded();
    // Pop
    // With one entry or none, the activity is finished instead of popping, so the container never
    // shows an empty frame.
    if (fragmentBackStack.size() > 1) {
      fragmentManager.popBackStack();
      fragmentBackStack.remove(fragmentBackStack.size() - 1);
    } else {
      fragmentBackStack.clear();
      Activity activity = ActivityRetriever.getInstance().getNavigationActivity();
      if (activity != null) {
        activity.finish();
      }
    }
  }

  private boolean shouldBlockPopBackStack() {
    return (isCurrentFragment("PaymentFragment") || isCurrentFragment("IntroEventFragment") || isCurrentFragment("FinishEventFragment") || isCurrentFragment("VerifyEventFragment") || isCurrentFragment("UpdateInfoLicenseFragment") || ((isCurrentFragment("UpdatePhoneFragment") && Constant.isShowUpdateInfoLicense)) || ((isCurrentFragment("LoginFragment") && !Constant.isShowBtnCloseLogin)));
  }

  private void trackingLoginCloseIfNeeded() {
    if (isCurrentFragment("LoginFragment") && Constant.isShowBtnCloseLogin) {
      TrackingEventUserCase.getInstance().trackingLoginClose();
    }
  }

  private boolean isCurrentFragment(String fragmentName) {
    // An empty list counts as no match, so with nothing pushed no screen blocks back.
    return !fragmentBackStack.isEmpty() ? fragmentBackStack.get(fragmentBackStack.size() - 1).equals(fragmentName) : false;
  }
  public void popBackStackAndNavigateTo(String tag, Class<? extends Fragment> fragmentClass,Bundle bundle){
      // Trimming first removes the tag and everything above it from the list, so navigateTo's
      // duplicate check won't reject a class that was just popped. With [A, B, C] and tag B, the
      // list becomes [A], and navigating to C then gives [A, C].
      popBackStackInclusive(tag);
      navigateTo(fragmentClass,bundle);
  }

  public void popBackStackInclusive(String tag) {
    if (tag == null)
      return;
    if (fragmentBackStack.isEmpty()) {
      return;
    }
    try {
      fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      // If the tag is not in the list, the list is left as is, even though the manager pop was
      // still requested.
      int index = fragmentBackStack.indexOf(tag);
      if (index > -1) {
        // Removes the tag and everything above it, matching POP_BACK_STACK_INCLUSIVE: [A, B, C]
        // with tag B leaves [A].
        fragmentBackStack.subList(index, fragmentBackStack.size()).clear();
      }
    } catch (Exception e) {
      LogExt.logE(TAG, e.getMessage());
    }
  }

  public void popBackStackTo(String tag) {
    if (tag == null)
      return;
    if (fragmentBackStack.isEmpty()) {
      return;
    }
    try {
      fragmentManager.popBackStack(tag, 0);
      int index = fragmentBackStack.indexOf(tag);
      if (index > -1) {
        // Flag 0 keeps the named entry, so only what sits above it goes: [A, B, C] with tag A
        // leaves [A].
        fragmentBackStack.subList(index + 1, fragmentBackStack.size()).clear();
      }
    } catch (Exception e) {
      LogExt.logE(TAG, e.getMessage());
    }
  }

  private boolean hasFragmentInBackStack(String tag) {
    return fragmentBackStack.contains(tag);
  }

  public void clearStack() {
    // Only the tag list is cleared; the manager's own back stack is not touched.
    fragmentBackStack.clear();
  }

  public boolean hasFragmentInStack(String tag) {
    return hasFragmentInBackStack(tag);
  }
}
