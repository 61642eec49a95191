/*
 * Holds the notification screen's list, empty-state label and loading indicator, bound by resource
 * ID in bindViews. NotificationFragment switches their visibility so that one of the three is
 * shown at a time.
 */
package vlive.sdk.game.feature.gui.ui.notification;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;
import vlive.sdk.game.feature.gui.view.ProgressImageView;

public class NotificationFragmentBindingExt extends BindingView {
    public RecyclerView rycNotification;
    public TextView emptyNotification;
    public ProgressImageView layoutLoading;

    public NotificationFragmentBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        rycNotification = bind(R.id.ryc_notification);
        emptyNotification = bind(R.id.empty_notification);
        layoutLoading = bind(R.id.layout_loading);
    }
}
