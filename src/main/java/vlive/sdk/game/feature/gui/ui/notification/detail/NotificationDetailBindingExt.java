/*
 * Holds typed references to the notification detail screen's views: the back button, thumbnail,
 * title, date and HTML content WebView. The constructor passes the layout id to BindingView.
 * bindViews fills each public field from its resource id, so the fields stay null until it has
 * run.
 */
package vlive.sdk.game.feature.gui.ui.notification.detail;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

public class NotificationDetailBindingExt extends BindingView {

    public ImageView btnBack;
    public ImageView imageNotificationDetail;
    public TextView titleNotificationDetail;
    public TextView dateNotificationDetail;
    public WebView contentNotificationDetail;

    public NotificationDetailBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        btnBack = bind(R.id.btn_back_notification_detail);
        imageNotificationDetail = bind(R.id.image_notification_detail);
        titleNotificationDetail = bind(R.id.title_notification_detail);
        dateNotificationDetail = bind(R.id.date_notification_detail);
        contentNotificationDetail = bind(R.id.content_notification_detail);
    }
}
