/*
 * Shows a waiting state while a purchase runs: initView starts the transaction, and the screen
 * stays until InAppPurchaseAdapter closes the activity.
 */
package vlive.sdk.game.feature.gui.ui.payment;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;

/**
 * Waiting screen of a purchase. It starts the transaction prepared by
 * InAppPurchaseAdapter.createPurchase; the adapter closes the navigation activity when the purchase
 * ends. Back is blocked by StackNavigation while this screen is on top.
 */
public class PaymentFragment extends BaseFragment<PaymentBindingExt> {
    @Override
    protected PaymentBindingExt createBinding() {
        return new PaymentBindingExt(R.layout.fragment_payment);
    }

    @Override
    protected void initView() {
        // Depends on InAppPurchaseAdapter.createPurchase having run before this screen was pushed,
        // because this call only starts what it prepared.
        InAppPurchaseAdapter.getInstance().createTransaction();
    }

    /**
     * Nothing to wire: the screen has no controls, and back is handled by StackNavigation.
     */
    @Override
    protected void initAction() {
    }
}
