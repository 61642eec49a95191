/*
 * Binds the message, title, OK and cancel views of the SDK dialog layout.
 */
package vlive.sdk.game.feature.gui.dialog;

import android.widget.TextView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

/**
 * View fields for layout_dialog. They stay null until bindViews() runs.
 */
public class LayoutDialogBindingExt extends BindingView {
    public TextView contentDialog;
    public TextView titleDialog;
    public TextView btnOk;
    public TextView btnCancel;

    public LayoutDialogBindingExt(Integer layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void bindViews() {
        // Each id must exist in the root passed to setRootView; findViewById returns null
        // otherwise, leaving the field null.
        contentDialog = bind(R.id.content_dialog);
        titleDialog = bind(R.id.title_dialog);
        btnOk = bind(R.id.btn_dialog_ok);
        btnCancel = bind(R.id.btn_dialog_cancel);
    }
}
