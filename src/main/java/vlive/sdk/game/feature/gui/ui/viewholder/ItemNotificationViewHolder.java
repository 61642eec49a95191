/*
 * Shows one notification row in a RecyclerView list: the constructor looks up the thumbnail, title
 * and date views once, and bind fills them from a NotificationDto each time the row is reused. The
 * date shown is the publish date, or the creation date when that is missing, formatted as
 * day/month/year in the device's locale and time zone.
 */
package vlive.sdk.game.feature.gui.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import vlive.sdk.game.R;
import vlive.sdk.game.model.NotificationDto;
import vlive.sdk.game.utils.UtilsExt;

public class ItemNotificationViewHolder extends RecyclerView.ViewHolder {
    private ImageView thumbnail;
    private TextView title;
    private TextView date;

    public ItemNotificationViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        thumbnail = itemView.findViewById(R.id.image_notification);
        title = itemView.findViewById(R.id.title_notification);
        date = itemView.findViewById(R.id.date_notification);
    }

    public void bind(NotificationDto model) {
        if (!TextUtils.isEmpty(model.getThumbUrl())) {
            UtilsExt.setImageUrl(thumbnail, model.getThumbUrl());
        } else {
            // A row with no thumbnail URL gets a local drawable, so a reused row does not keep
            // showing the image it was given last time.
            thumbnail.setImageResource(R.drawable.ic_dashboard);
        }
        title.setText(model.getTitle());
        // If both dates are null, formatDate returns an empty string, which clears any date left
        // on the reused row.
        date.setText(formatDate(model.getPublishedAt() != null ? model.getPublishedAt() : model.getCreatedAt()));
    }

    private String formatDate(Date publishedDate) {
        if (publishedDate == null) return "";
        SimpleDateFormat currentFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        currentFormat.setTimeZone(TimeZone.getDefault());
        return currentFormat.format(publishedDate);
    }
}
