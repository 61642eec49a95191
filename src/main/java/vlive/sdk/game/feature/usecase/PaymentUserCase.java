/*
 * Game-facing payment calls: payProduct checks that billing is ready, reports an error through a
 * toast and the game's PaymentListener if it is not, and otherwise starts a purchase for the
 * character and server last reported through TrackingEventUserCase. getListProduct hands back
 * whatever product list InAppPurchaseAdapter holds.
 */
package vlive.sdk.game.feature.usecase;

import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.callback.PaymentListener;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;
import vlive.sdk.game.model.AccountServerInfo;
import vlive.sdk.game.model.ProductInfo;
import vlive.sdk.game.utils.LogExt;

/**
 * Game-facing payment calls. The purchase itself runs in InAppPurchaseAdapter.
 */
public class PaymentUserCase implements IValidationHandle {
    private static final String TAG = "PaymentUserCase";
    /**
     * Lazy singleton with no locking, so getInstance is meant to run on one thread.
     */
    private static PaymentUserCase instance;

    private PaymentUserCase() {
    }

    public static PaymentUserCase getInstance() {
        if (instance == null) {
            instance = new PaymentUserCase();
        }
        return instance;
    }

    /**
     * The character and server are the ones the game last reported. orderIdGame and featureName are
     * only logged; the server order id comes from createPayment.
     */
    public void payProduct(String productId, String orderIdGame, String featureName) {
        LogExt.logI(TAG, "payProduct " + productId + " orderIdGame: " + orderIdGame + " feature: " + featureName);
        // purchaseIsReady also starts the reconnect / product fetch, so a later call can succeed.
        if (!InAppPurchaseAdapter.getInstance().purchaseIsReady()) {
            // The same message goes to both the toast and the listener, so the game may show it
            // again.
            String message = validationHandle.getString(R.string.text_error_payment_not_ready);
            ToastExt.showToastBottom(message);
            PaymentListener paymentListener = VLiveSdkGame.getInstance().getPaymentListener();
            // The listener is optional; without one, the toast is the only signal.
            if (paymentListener != null) {
                paymentListener.onPayProductError(message);
            }
            return;
        }
        AccountServerInfo info = TrackingEventUserCase.getInstance().getAccountServerInfo();
        // An empty character or server id is passed as it is; nothing here checks it.
        InAppPurchaseAdapter.getInstance().createPurchase(productId, info.getCharacterId(), info.getServerId());
    }

    public List<ProductInfo> getListProduct() {
        return InAppPurchaseAdapter.getInstance().getListProduct();
    }
}
