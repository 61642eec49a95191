/*
 * Keeps the dashboard tab selection on the singleton and forwards notification requests to
 * HubRepository. The stored position decides which of the two tabs getListDashBoard marks as
 * selected. setSelectedPosition must therefore be called before the list is rebuilt for a change
 * to show.
 */
package vlive.sdk.game.feature.usecase;

import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.model.DashBoard;
import vlive.sdk.game.model.NotificationDto;
import vlive.sdk.game.model.NotificationsDto;

public class DashBoardUserCase {
    private static DashBoardUserCase instance;
    private int selectedPosition = 0;
    private DashBoardUserCase() {
    }
    public static DashBoardUserCase getInstance() {
        if (instance == null) {
            instance = new DashBoardUserCase();
        }
        return instance;
    }

    /**
     * Builds a new immutable list on each call. Position 0 is the user tab and 1 the notification
     * tab; any other stored value leaves neither marked.
     */
    public List<DashBoard> getListDashBoard() {
        return List.of(
                new DashBoard(R.string.text_title_dashboard_user, 0, selectedPosition == 0, R.drawable.ic_user_dashboard),
                new DashBoard(R.string.text_title_dashboard_notification, 1, selectedPosition == 1, R.drawable.ic_notification_dashboard)
        );
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * page and limit are passed through unchanged, and the result reaches the caller only through
     * the callback.
     */
    public void getNotifications(int page,int limit, Consumer<Resource<NotificationsDto>> callback) {
        HubRepository.getInstance().getListNotification(page,limit,callback);
    }

    public void getNotificationDetail(int id,Consumer<Resource<NotificationDto>> callback) {
        HubRepository.getInstance().getNotificationDetail(id,callback);
    }
}
