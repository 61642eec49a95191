/*
 * Covers the user dashboard opened by the game through openUserInfo. It logs in with the SDK's own
 * login, launches the started NavigationActivity and reads the dashboard's child tab and its
 * RecyclerViews. The first test checks that the menu needs a token, that it switches between the
 * profile and notification tabs, and that the chosen tab survives a close and reopen. The second
 * test checks that notifications are fetched in pages from the server, and that a row opens an
 * HTML detail with JavaScript off.
 */
package vlive.sdk.game.feature.gui.ui.dashbroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vlive.sdk.game.example.DeviceHost.latestToast;
import static vlive.sdk.game.example.DeviceHost.shown;
import static vlive.sdk.game.example.DeviceHost.text;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.notification.NotificationFragment;
import vlive.sdk.game.feature.gui.ui.notification.detail.NotificationDetailFragment;
import vlive.sdk.game.feature.gui.ui.profile.UserProfileFragment;

@RunWith(RobolectricTestRunner.class)
public class DashBroadFragmentTest {
    private DeviceHost host;
    private NavigationActivity nav;

    @Before
    public void setUp() {
        // startGame returns the host, so creating and starting it fit in one expression.
        host = new DeviceHost(true).startGame();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The SDK's own login, as LoginFragment calls it, then the dashboard as the game opens it. */
    private void loginAndOpen() {
        host.logIn("player01", "secret1");
        open();
    }

    /**
     * nav is replaced on each call, so after a close and reopen the helpers read the new activity.
     */
    private void open() {
        VLiveSdkGame.getInstance().openUserInfo();
        nav = (NavigationActivity) host.launchStarted();
        host.idle(200);
    }

    /**
     * The tab is the child fragment inside the dashboard fragment's container, not a fragment of
     * the activity itself.
     */
    private Fragment tab() {
        return shown(nav).getChildFragmentManager().findFragmentById(R.id.container_dashboard);
    }

    /**
     * The list is measured and laid out at an exact 480×800 so that RecyclerView binds view
     * holders; without a layout pass findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView list(int id) {
        RecyclerView list = nav.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * The row must be bound by the last layout; a position scrolled out of view returns no holder
     * and this throws.
     */
    private String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void tapRow(RecyclerView list, int position) {
        host.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    // The user menu needs a token; its two tabs switch the child screen, and the tab is kept.
    @Test
    public void dashboardTabs() {
        // Before any login the call starts no activity and only shows the login-required toast.
        VLiveSdkGame.getInstance().openUserInfo();
        assertNull(host.launchStarted());
        assertEquals(host.app.getString(R.string.text_login_required), latestToast());

        loginAndOpen();
        assertTrue(shown(nav) instanceof DashBroadFragment);
        assertTrue(tab() instanceof UserProfileFragment);
        RecyclerView menu = list(R.id.menu_dash_board);
        assertEquals(2, menu.getAdapter().getItemCount());
        assertEquals(nav.getString(R.string.text_title_dashboard_user), rowText(menu, 0, R.id.title_menu));
        assertEquals(nav.getString(R.string.text_title_dashboard_notification), rowText(menu, 1, R.id.title_menu));

        tapRow(menu, 1);
        assertTrue(tab() instanceof NotificationFragment);
        nav.findViewById(R.id.close_dashboard).performClick();
        assertTrue(nav.isFinishing());
        // The finished activity is destroyed before reopening, so the kept tab must come from
        // state outside that activity.
        host.destroyFinished();

        open();
        assertTrue(tab() instanceof NotificationFragment);
    }

    // The notifications tab pages through the server's posts; a tap opens the HTML detail.
    @Test
    public void notificationsPageAndOpenDetail() {
        Instant now = Instant.now();
        // Post i is dated (13 − i) hours ago: Post 12 is one hour old and newest, and Post 1 is
        // twelve hours old, so newest-first order puts Post 12 at the top.
        for (int i = 1; i <= 12; i++) {
            host.server.addPost("Post " + i, "<p>Body <b>" + i + "</b></p>", null, now.minusSeconds(3600L * (13 - i)));
        }
        loginAndOpen();
        tapRow(list(R.id.menu_dash_board), 1);
        assertTrue(host.idleUntil(() -> host.server.hits("news/posts") == 1));
        host.idle(200);
        RecyclerView posts = list(R.id.ryc_notification);
        // With 12 posts on the server, a first page of 10 shows that the page size is smaller than
        // the total.
        assertEquals(10, posts.getAdapter().getItemCount());
        assertEquals("Post 12", rowText(posts, 0, R.id.title_notification));

        // Scrolling well past the last row triggers loading of the next page, which brings the
        // remaining 2 posts and a second request.
        posts.scrollBy(0, 5000);
        assertTrue(host.idleUntil(() -> list(R.id.ryc_notification).getAdapter().getItemCount() == 12));
        assertEquals(2, host.server.hits("news/posts"));

        posts.scrollToPosition(0);
        // The list is measured and laid out again after scrolling so that row 0 has a bound holder
        // to tap.
        tapRow(list(R.id.ryc_notification), 0);
        assertTrue(host.idleUntil(() -> shown(nav) instanceof NotificationDetailFragment
                && "Post 12".equals(text(nav, R.id.title_notification_detail))));
        WebView content = nav.findViewById(R.id.content_notification_detail);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("<p>Body <b>12</b></p>"));
        assertEquals(false, content.getSettings().getJavaScriptEnabled());

        nav.findViewById(R.id.btn_back_notification_detail).performClick();
        host.idle(200);
        assertTrue(shown(nav) instanceof DashBroadFragment);
    }
}
