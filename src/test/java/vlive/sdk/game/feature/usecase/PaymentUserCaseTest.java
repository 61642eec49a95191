/*
 * Checks the SDK's product list and its purchase path from the example game. setUp makes the local
 * server list three product ids and installs a PaymentListener. That listener records each success
 * as "orderId productId" and each error message. Most tests log in through the login helper, which
 * waits for products and selects server S1 and character C7. They then buy through pay, which
 * returns the screen it opened or null. A purchase is paid only after
 * BillingClient.answerNextPurchase arms one; otherwise billing answers as cancelled, so the tests
 * can check both outcomes.
 */
package vlive.sdk.game.feature.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vlive.sdk.game.example.DeviceHost.latestToast;
import static vlive.sdk.game.example.DeviceHost.messageDialog;
import static vlive.sdk.game.example.DeviceHost.shown;

import android.app.Activity;
import android.app.Dialog;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.PaymentListener;
import vlive.sdk.game.error.ValidationHandle;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.gui.ui.payment.PaymentFragment;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;
import vlive.sdk.game.model.ProductInfo;

/** The product list and a purchase, from the example game against the local server and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentUserCaseTest {
    private static final String GEM_100 = "com.example.game.gem_100";
    private DeviceHost host;
    private VLiveSdkGame sdk;
    /**
     * These lists are new for each test because JUnit creates a fresh instance per test method.
     */
    private final List<String> paid = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() {
        host = new DeviceHost(true);
        host.server.setProducts(GEM_100, "com.example.game.gem_500", "com.example.game.gem_900");
        host.startGame();
        sdk = VLiveSdkGame.getInstance();
        sdk.setPaymentListener(new PaymentListener() {
            @Override
            public void onPayProductSuccess(String orderId, String productId) {
                paid.add(orderId + " " + productId);
            }

            @Override
            public void onPayProductError(String message) {
                errors.add(message);
            }
        });
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void productListIsTheServerProductsFoundInTheStore() {
        // Products load only after login, so before it the list is empty.
        assertTrue(sdk.getListProduct().isEmpty());
        login();
        List<String> ids = new ArrayList<>();
        for (ProductInfo product : sdk.getListProduct()) {
            ids.add(product.getProductId());
        }
        // List equality depends on order, so this also requires the SDK to keep the server's
        // order.
        assertEquals(Arrays.asList(GEM_100, "com.example.game.gem_500", "com.example.game.gem_900"), ids);
    }

    @Test
    public void paidPurchaseIsConfirmedOnTheServer() {
        LocalServer.Account account = login();
        // Arms exactly one paid answer; the next purchase after this one reverts to cancelled.
        BillingClient.answerNextPurchase("purchase-token-1");
        Activity screen = pay(GEM_100);
        assertTrue(shown(screen) instanceof PaymentFragment);
        assertTrue(host.idleUntil(() -> !paid.isEmpty()));
        LocalServer.Order order = host.server.orders().get(0);
        assertEquals(account.id, order.accountId);
        // The server records "S1" because the login helper called trackingServerSelected with it.
        assertEquals("S1", order.serverId);
        assertEquals("paid", order.status);
        assertEquals("purchase-token-1", order.purchaseToken);
        assertEquals(Arrays.asList(order.orderId + " " + GEM_100), paid);
        // The idle lets the success dialog appear, and confirming it must close the payment
        // screen.
        host.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidPurchaseLeavesTheOrderOpen() {
        login();
        Activity screen = pay(GEM_100);
        // Nothing was armed, so billing answers user-cancelled; the order stays "created" and no
        // success is reported.
        host.idle(500);
        assertEquals("created", host.server.orders().get(0).status);
        assertEquals(ValidationHandle.getInstance().getString(R.string.text_error_payment_cancel), latestToast());
        assertTrue(screen.isFinishing());
        assertTrue(paid.isEmpty());
    }

    /** Refused purchases: nothing loaded yet, a product not in the store, a second purchase while one runs. */
    @Test
    public void purchaseRefusals() {
        ValidationHandle texts = ValidationHandle.getInstance();
        // This runs before login, while no products are loaded, so the refusal reaches the
        // listener as "not ready".
        sdk.payProduct(GEM_100, "G0", "shop");
        host.idle(200);
        assertEquals(Arrays.asList(texts.getString(R.string.text_error_payment_not_ready)), errors);
        login();

        // An unknown product id is refused with a toast, not through the listener, so the error
        // count stays at one.
        sdk.payProduct("com.example.game.unknown", "G1", "shop");
        host.idle(200);
        assertEquals(texts.getString(R.string.text_error_can_not_find_product), latestToast());
        assertEquals(1, errors.size());

        // The second call comes with no idle in between, so the first attempt is still running and
        // the second is refused as errors.get(1).
        sdk.payProduct(GEM_100, "G2", "shop");
        sdk.payProduct(GEM_100, "G3", "shop");
        assertEquals(texts.getString(R.string.text_error_payment_is_purchaseing), errors.get(1));
        host.launchStarted();
        host.idle(500);
        // Only the G2 attempt created an order; the refused G3 attempt never reached the server.
        assertEquals(1, host.server.orders().size());
        assertTrue(paid.isEmpty());
    }

    /** Attempts cut short end and free the next: the screen closed before the order came back, billing gone before the consume. */
    @Test
    public void attemptsCutShortEnd() {
        ValidationHandle texts = ValidationHandle.getInstance();
        login();
        synchronized (host.server) { // the order's reply waits while the payment screen closes
            pay(GEM_100);
            AppNavigator.finishNavigationActivity();
            host.destroyFinished();
        }
        // The held reply now arrives after the screen has closed; the next pay below must still
        // start, which shows the first attempt was ended.
        host.idle(300);

        BillingClient.answerNextPurchase("purchase-token-2");
        // While offline, the failure appears as a network dialog rather than a listener error, so
        // errors stays empty.
        host.setOnline(false);
        Activity screen = pay(GEM_100);
        assertTrue(errors.isEmpty());
        assertEquals(texts.getString(R.string.text_error_payment_error_network), host.dialogText());
        InAppPurchaseAdapter.getInstance().endConnection(); // the billing service goes while the dialog waits
        host.setOnline(true);
        // Confirming the dialog with the server back but billing closed ends the attempt with the
        // service-disconnected toast.
        messageDialog().findViewById(R.id.btn_dialog_ok).performClick();
        host.idle(100);
        assertEquals(texts.getString(R.string.text_error_payment_service_disconnected), latestToast());
        assertTrue(screen.isFinishing());
    }

    /** The game's activity closed and opened again in the same process: a purchase still starts. */
    @Test
    public void purchaseStartsInTheReopenedGame() {
        login();
        // Closes the game activity fully while the process and the SDK singleton stay alive.
        host.game.pause().stop().destroy();
        host.startGame();
        assertNull(pay(GEM_100)); // not ready yet: the billing client connects again
        // The first pay idled 200 ms, which gives billing time to reconnect, so this attempt opens
        // the payment screen.
        assertTrue(shown(pay(GEM_100)) instanceof PaymentFragment);
    }

    /**
     * Always passes "G1" and "shop". It returns the activity that has started, or null when none
     * started.
     */
    private Activity pay(String productId) {
        sdk.payProduct(productId, "G1", "shop");
        host.idle(200);
        return host.launchStarted();
    }

    /**
     * Waits until products are loaded, because payProduct before that is refused as not ready. It
     * selects the server and character that orders and gifts carry.
     */
    private LocalServer.Account login() {
        LocalServer.Account account = host.logIn("buyer0001", "secret123");
        assertTrue(host.idleUntil(() -> !sdk.getListProduct().isEmpty()));
        sdk.trackingServerSelected("S1", "Server One");
        sdk.trackingCharacterSelected("Hero", "C7", "10");
        return account;
    }
}
