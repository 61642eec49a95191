/*
 * Binding for the payment waiting screen; it only carries the layout id.
 */
package vlive.sdk.game.feature.gui.ui.payment;

import vlive.sdk.game.feature.gui.base.BindingView;

/**
 * The payment screen only shows a waiting state, so no view is bound.
 */
public class PaymentBindingExt extends BindingView {
    public PaymentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    /**
     * Left empty on purpose, so no field exists to read.
     */
    @Override
    protected void bindViews() {
    }
}
