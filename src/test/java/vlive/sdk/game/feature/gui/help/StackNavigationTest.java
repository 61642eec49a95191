package vlive.sdk.game.feature.gui.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.auth.login.LoginFragment;
import vlive.sdk.game.feature.gui.ui.auth.register.RegisterFragment;

/** Screens stack once each; back pops, is blocked on login without the close button, and finishes on the last screen. */
@RunWith(RobolectricTestRunner.class)
public class StackNavigationTest {
    private final DeviceHost host = new DeviceHost(true);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void eachScreenOnceAndBackOnTheLastScreenFinishes() {
        host.startGame();
        VLiveSdkGame.getInstance().login();
        NavigationActivity activity = (NavigationActivity) host.launchStarted();
        FragmentManager fragments = activity.getSupportFragmentManager();
        activity.findViewById(R.id.text_register_login).performClick();
        activity.findViewById(R.id.text_register_login).performClick();
        host.idle(50);
        assertTrue(fragments.findFragmentById(R.id.container) instanceof RegisterFragment);
        assertEquals(2, fragments.getBackStackEntryCount());

        activity.getOnBackPressedDispatcher().onBackPressed();
        host.idle(50);
        assertTrue(fragments.findFragmentById(R.id.container) instanceof LoginFragment);

        activity.getOnBackPressedDispatcher().onBackPressed();
        host.idle(50);
        assertFalse(activity.isFinishing());

        VLiveSdkGame.getInstance().setShowBtnClose(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
