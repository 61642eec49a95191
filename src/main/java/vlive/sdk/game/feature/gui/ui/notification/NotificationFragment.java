/*
 * Lists the user's notifications with page-based infinite scroll and opens a detail screen on tap.
 * loadNotifications asks DashBoardUserCase for the current page. On success bindNotifications
 * replaces or appends the items and records the server's total, and the page counter advances only
 * when a page returns items. The scroll listener asks for the next page near the list end, but
 * only while no request is in flight and fewer items are held than the total. isLoading,
 * currentPage and totalSize are shared by all of these methods.
 */
package vlive.sdk.game.feature.gui.ui.notification;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.gui.ui.apdater.NotificationAdapter;
import vlive.sdk.game.feature.gui.ui.notification.detail.NotificationDetailFragment;
import vlive.sdk.game.feature.usecase.DashBoardUserCase;
import vlive.sdk.game.model.NotificationDto;
import vlive.sdk.game.model.NotificationsDto;

public class NotificationFragment extends BaseFragment<NotificationFragmentBindingExt> {
    private static final int PAGE_SIZE = 10;
    private NotificationAdapter notificationAdapter;
    /**
     * Page numbers start at 1 and are reset to 1 on every refresh.
     */
    private int currentPage = 1;
    /**
     * Zero means no total is known yet, which also stops further paging.
     */
    private int totalSize = 0;
    /**
     * Set on the LOADING callback and cleared on SUCCESS or ERROR, so overlapping page requests
     * are not started from scrolling.
     */
    private boolean isLoading = false;

    @Override
    protected NotificationFragmentBindingExt createBinding() {
        return new NotificationFragmentBindingExt(R.layout.fragment_notification);
    }

    @Override
    protected void initView() {
        notificationAdapter = new NotificationAdapter();
        notificationAdapter.setOnClickNotification(this::openNotificationDetail);
        binding.rycNotification.setAdapter(notificationAdapter);
        loadNotifications(true);
    }

    @Override
    protected void initAction() {
        binding.rycNotification.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward or zero scrolls never trigger a load.
                if (dy <= 0 || isLoading || !hasMoreData()) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With 10 items, the last index is 9, so seeing index 8 or later (8 >= 10 - 2)
                // fetches the next page.
                if (lastVisibleItem >= notificationAdapter.getItemCount() - 2) {
                    loadNotifications(false);
                }
            }
        });
    }

    private void loadNotifications(boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;
            totalSize = 0;
        }
        DashBoardUserCase.getInstance().getNotifications(currentPage, PAGE_SIZE, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    isLoading = true;
                    // A refresh shows the full-screen loader, while a next-page load shows a
                    // loading row inside the adapter.
                    if (isRefresh) {
                        showLocalLoading(true);
                    } else {
                        notificationAdapter.setShowLoading(true);
                    }
                    break;
                case SUCCESS:
                    isLoading = false;
                    showLocalLoading(false);
                    notificationAdapter.setShowLoading(false);
                    bindNotifications(isRefresh, resource.getData());
                    break;
                case ERROR:
                    isLoading = false;
                    showLocalLoading(false);
                    notificationAdapter.setShowLoading(false);
                    // On error the page counter is unchanged, so the next trigger asks for the
                    // same page again. After a failed refresh totalSize stays 0, and scrolling
                    // then loads nothing more.
                    updateEmptyState();
                    break;
            }
        });
    }

    private void bindNotifications(boolean isRefresh, @Nullable NotificationsDto notificationsDto) {
        // A null response is treated as an empty page with total 0.
        List<NotificationDto> notifications = notificationsDto != null ? notificationsDto.getPosts() : Collections.emptyList();
        totalSize = notificationsDto != null ? notificationsDto.getTotalSize() : 0;
        if (isRefresh) {
            notificationAdapter.setList(notifications);
        } else {
            notificationAdapter.addList(notifications);
        }
        // An empty page leaves currentPage as it is, so the same page is asked for again next
        // time.
        if (notifications != null && !notifications.isEmpty()) {
            currentPage++;
        }
        updateEmptyState();
    }

    private boolean hasMoreData() {
        // For example, 20 items held with a total of 25 gives true, and a total of 0 always gives
        // false.
        return totalSize > 0 && notificationAdapter.getDataSize() < totalSize;
    }

    private void updateEmptyState() {
        if (binding == null) {
            return;
        }
        // The empty label appears only when nothing is loading and the adapter holds no items;
        // otherwise the list is shown.
        boolean empty = !isLoading && notificationAdapter.getDataSize() == 0;
        binding.emptyNotification.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.rycNotification.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void showLocalLoading(boolean isShow) {
        if (binding == null) {
            return;
        }
        binding.layoutLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Showing the loader hides both the list and the empty label. Hiding it restores neither,
        // which is left to updateEmptyState.
        if (isShow) {
            binding.emptyNotification.setVisibility(View.GONE);
            binding.rycNotification.setVisibility(View.GONE);
        }
    }

    private void openNotificationDetail(NotificationDto notification) {
        AppNavigator.openNotificationDetail(NotificationDetailFragment.createArguments(notification.getNewsId()));
    }
}
