/*
 * Walks the login screen's back stack in NavigationActivity. Registering twice still stacks the
 * register screen only once, and a pop issued while the activity is stopped is dropped. Back
 * returns to login, is ignored there until the close button is enabled, and then finishes the
 * activity.
 */
package vlive.sdk.game.feature.gui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.auth.login.LoginFragment;
import vlive.sdk.game.feature.gui.ui.auth.register.RegisterFragment;

/** Screens stack once each; back pops, is blocked on login without the close button, and finishes on the last screen. */
@RunWith(RobolectricTestRunner.class)
public class StackNavigationTest {
    /**
     * JUnit builds a new instance for every test, and so a new host with its server up.
     */
    private final DeviceHost host = new DeviceHost(true);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void eachScreenOnceAndBackOnTheLastScreenFinishes() {
        host.startGame();
        VLiveSdkGame.getInstance().login();
        // login() started NavigationActivity; the test builds it from that intent and takes it
        // through setup.
        ActivityController<NavigationActivity> screen = Robolectric.buildActivity(NavigationActivity.class,
                shadowOf(host.app).getNextStartedActivity()).setup();
        NavigationActivity activity = screen.get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        activity.findViewById(R.id.text_register_login).performClick();
        // A second tap must not push the register screen again.
        activity.findViewById(R.id.text_register_login).performClick();
        host.idle(50);
        assertTrue(fragments.findFragmentById(R.id.container) instanceof RegisterFragment);
        // Two entries, login and register, and not a second register.
        assertEquals(2, fragments.getBackStackEntryCount());

        // A pop from a reply that arrives while the screen is stopped leaves the screen as it is.
        screen.pause().stop();
        // Stands for a server reply that arrives while the activity is stopped.
        AppNavigator.popBackStack();
        screen.start().resume();
        host.idle(50);
        assertTrue(fragments.findFragmentById(R.id.container) instanceof RegisterFragment);

        activity.getOnBackPressedDispatcher().onBackPressed();
        host.idle(50);
        assertTrue(fragments.findFragmentById(R.id.container) instanceof LoginFragment);

        // Back on the login screen without the close button leaves the activity open.
        activity.getOnBackPressedDispatcher().onBackPressed();
        host.idle(50);
        assertFalse(activity.isFinishing());

        // With the close button on, back on the login screen finishes the activity at once, with
        // no idling.
        VLiveSdkGame.getInstance().setShowBtnClose(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
