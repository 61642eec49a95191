/*
 * Holds the three views of the event dialog layout, looked up by id in bindViews, which DialogExt
 * fills after setting the inflated root view.
 */
package vlive.sdk.game.feature.gui.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class LayoutEventDialogBindingExt extends BindingView {
    public ImageView backgroundDialog;
    public TextView contentDialog;
    /**
     * An ImageView, so the OK button shows an image loaded from a URL rather than a text label.
     */
    public ImageView btnOk;
    public LayoutEventDialogBindingExt(Integer layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void bindViews() {
        backgroundDialog = bind(R.id.background_dialog_event);
        contentDialog = bind(R.id.content_dialog);
        btnOk = bind(R.id.btn_dialog_ok);
    }
}
