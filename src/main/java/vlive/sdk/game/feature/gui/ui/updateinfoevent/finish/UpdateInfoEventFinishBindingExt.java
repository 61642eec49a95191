/*
 * Holds the back, close and message views of the event finish screen, looked up by id in
 * bindViews.
 */
package vlive.sdk.game.feature.gui.ui.updateinfoevent.finish;

import android.widget.ImageView;
import android.widget.TextView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

/**
 * Holds the views of the update-info event finish screen.
 */
public class UpdateInfoEventFinishBindingExt extends BindingView {
    public ImageView btnBack;
    public ImageView btnClose;
    public TextView textFinish;

    /**
     * The layout id goes to BindingView; the fields are null until bindViews runs.
     */
    public UpdateInfoEventFinishBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        // Back and close are distinct views because they lead to different places in
        // UpdateInfoEventFinishFragment.
        btnBack = bind(R.id.btn_back_event_finish);
        btnClose = bind(R.id.btn_close_event_finish);
        textFinish = bind(R.id.text_finish_event);
    }
}
