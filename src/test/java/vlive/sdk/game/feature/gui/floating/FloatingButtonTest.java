/*
 * Checks the SDK's floating button against the start-up state and login. The tests drive the SDK
 * through DeviceHost and the example game, read the button and its image view from private fields,
 * and identify the icon by the drawable resource it was created from. A click answers with a toast
 * while starting, after a failed start or offline, asks for login when logged out, and opens the
 * dashboard once logged in; a drag is no click, and hiding dismisses the button.
 */
package vlive.sdk.game.feature.gui.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vlive.sdk.game.example.DeviceHost.field;
import static vlive.sdk.game.example.DeviceHost.latestToast;
import static vlive.sdk.game.example.DeviceHost.shown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetAddress;
import java.net.ServerSocket;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.example.ExampleGameActivity;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.dashbroad.DashBroadFragment;

/** The floating button: its icon and click answer follow the SDK's start, and a click opens the dashboard once logged in. */
@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {
    /**
     * Assigned as each test's first step, since tearDown stops it unconditionally.
     */
    private DeviceHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The SDK singleton's floatingButton field; it stays null until the SDK has created the
     * button.
     */
    private static FloatingButton button() {
        return (FloatingButton) field(VLiveSdkGame.getInstance(), "floatingButton");
    }

    /**
     * Resource id the image view's background drawable was loaded from, read through its
     * Robolectric shadow.
     */
    private static int icon() {
        return shadowOf(((View) field(button(), "imageView")).getBackground()).getCreatedFromResId();
    }

    /**
     * Clicks the image view, lets posted work run for 50 ms, and returns the latest toast text.
     */
    private String clickToast() {
        ((View) field(button(), "imageView")).performClick();
        host.idle(50);
        return latestToast();
    }

    @Test
    public void clickWhileStartingAndAfterAFailedStart() throws Exception {
        // Host with its server down; the config domain below points elsewhere anyway.
        host = new DeviceHost(false);
        // A config host that takes the request and never answers keeps the SDK in LOADING.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // The socket sits on an OS-chosen loopback port: it accepts connections, but nothing ever
        // reads them or answers.
        Intent intent = new Intent(host.app, ExampleGameActivity.class).putExtra(ExampleGameActivity.EXTRA_CONFIG_DOMAIN,
                "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + silent.getLocalPort() + "/");
        Robolectric.buildActivity(ExampleGameActivity.class, intent).setup();
        assertTrue(host.idleUntil(() -> button() != null));
        Constant.isShowFloatingButton = true; // as a config of an earlier start in this process allowed
        VLiveSdkGame.getInstance().showFloatingButton();
        assertTrue(button().isShowing());
        assertEquals(R.drawable.ic_floating_loadting, icon());
        // While loading, a click answers with text_error_create_game.
        assertEquals(host.app.getString(R.string.text_error_create_game), clickToast());

        // Closing the socket ends the pending config request, so the start fails and the state
        // reaches ERROR.
        silent.close();
        assertTrue(host.idleUntil(() -> VLiveSdkGame.getInstance().getStateInitializationSdk() == StateInitializeSdk.ERROR));
        assertEquals(R.drawable.ic_floating_error, icon());
        assertEquals(host.app.getString(R.string.text_error_restart_game), clickToast());

        // Empty capabilities on the active network make the device look offline. The offline
        // message then wins over the restart message, even though the state is still ERROR.
        ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertEquals(host.app.getString(R.string.text_error_not_internet), clickToast());
    }

    @Test
    public void hiddenWhenTheConfigDoesNotAllowIt() {
        host = new DeviceHost(true);
        // The config served now forbids the floating button, so the showFloatingButton call below
        // leaves it hidden.
        host.server.setShowFloating(false);
        host.startGame();
        VLiveSdkGame.getInstance().showFloatingButton();
        // Gives any posted show a chance to run before asserting that the button stayed hidden.
        host.idle(100);
        assertFalse(button().isShowing());
    }

    /** A drag of 20 px. The button follows the finger, so the touch stays on it. */
    private static void drag(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 30, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 30, 30, 0));
    }

    @Test
    public void clickAsksForLoginThenOpensTheDashboard() {
        host = new DeviceHost(true);
        host.startGame();
        FloatingButton button = button();
        // One-element array, so the lambda can count dismissals.
        int[] dismissed = {0};
        button.setOnDismissListener(() -> dismissed[0]++);
        button.changeStateInitializeSdk(StateInitializeSdk.SUCCESS); // not shown yet
        VLiveSdkGame.getInstance().showFloatingButton();
        assertTrue(button().isShowing());
        assertEquals(R.drawable.ic_floating_success, icon());
        host.idle(50);
        // Toast before the drag, so the check below sees whether the drag added one.
        String before = latestToast();
        drag((View) field(button(), "imageView"));
        host.idle(50);
        assertEquals(before, latestToast()); // a drag is no click
        // Not logged in yet, so the click asks for login.
        assertEquals(host.app.getString(R.string.text_login_required), clickToast());

        host.logIn("player03", "secret3");
        ((View) field(button(), "imageView")).performClick();
        // The click started NavigationActivity, which launchStarted builds, and it shows the
        // dashboard fragment.
        Activity opened = host.launchStarted();
        assertTrue(opened instanceof NavigationActivity);
        assertTrue(shown(opened) instanceof DashBroadFragment);

        VLiveSdkGame.getInstance().hideFloatingButton();
        // Hiding dismisses the button exactly once.
        assertEquals(1, dismissed[0]);
        button.changeStateInitializeSdk(StateInitializeSdk.ERROR); // dismissed
    }
}
