/*
 * Shows notifications in a RecyclerView, optionally followed by one loading row at the end. The
 * caller replaces the data with setList, appends more with addList and toggles the trailing row
 * with setShowLoading, and each of these rebinds the whole list. Clicking a notification row
 * passes its item to the consumer set through setOnClickNotification.
 */
package vlive.sdk.game.feature.gui.ui.apdater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.feature.gui.ui.viewholder.ItemNotificationViewHolder;
import vlive.sdk.game.model.NotificationDto;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NOTIFICATION = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Items are copied in with addAll, so later changes to the caller's list do not show here
     * until setList or addList runs again.
     */
    private final List<NotificationDto> list = new ArrayList<>();
    private boolean showLoading;
    private Consumer<NotificationDto> onClickNotification;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification_loading, parent, false);
            // The loading row has no behaviour, but ViewHolder is abstract, so an empty anonymous
            // subclass wraps the view.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ItemNotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loading row has no item, and list.get at that position would be out of range.
        if (getItemViewType(position) == TYPE_LOADING) return;

        NotificationDto notificationDto = list.get(position);
        ItemNotificationViewHolder itemNotificationViewHolder = (ItemNotificationViewHolder) holder;
        itemNotificationViewHolder.bind(notificationDto);
        // The listener captures this row's item and reads onClickNotification only when clicked,
        // so a consumer set after binding still receives clicks.
        itemNotificationViewHolder.itemView.setOnClickListener(v -> {
            if (onClickNotification != null) {
                onClickNotification.accept(notificationDto);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 5 items and loading shown this returns 6, and the extra position is the loading
        // row.
        return list.size() + (showLoading ? 1 : 0);
    }

    public void setList(List<NotificationDto> list) {
        this.list.clear();
        // A null list simply leaves the adapter empty.
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addList(List<NotificationDto> list) {
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return list.size();
    }

    public void setOnClickNotification(Consumer<NotificationDto> onClickNotification) {
        this.onClickNotification = onClickNotification;
    }

    @Override
    public int getItemViewType(int position) {
        if (!showLoading) {
            return TYPE_NOTIFICATION;
        }
        // The loading row is the single position just past the data, so with 5 items it is
        // position 5.
        return position == list.size() ? TYPE_LOADING : TYPE_NOTIFICATION;
    }
}
