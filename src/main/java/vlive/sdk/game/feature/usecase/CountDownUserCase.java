/*
 * Reads the countdown event from the app info held by AppInfoFactory and turns it into values for
 * a countdown screen: remaining time, title, banner, link, display flags and a formatted start
 * time. Every getter fetches the event again on each call, so each one sees the current app info.
 * When there is no app info or no event, they fall back to an empty string, zero or true.
 * isNeedShowCountDown decides whether openCountDown navigates, by checking login, user identity,
 * event status, start date, app version and whether the start is still ahead.
 */
package vlive.sdk.game.feature.usecase;

import android.text.TextUtils;

import java.util.Date;
import java.util.List;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.model.EventCountDown;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.AppDateTimeFormatter;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.UtilsExt;

public class CountDownUserCase {
    private static final String TAG = "CountDownUserCase";
    private static CountDownUserCase instance;

    public static CountDownUserCase getInstance() {
        if (instance == null) {
            instance = new CountDownUserCase();
        }
        return instance;
    }

    /**
     * Returns the start minus the current time in milliseconds, which goes negative once the start
     * has passed. For example, a start 60000 ms from now gives 60000. A missing event and an
     * unparseable start both return 0, the same as a start exactly now.
     */
    public Long getTimeCountDown() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            LogExt.logE(TAG, "eventCountDown null getTime");
            return 0L;
        }
        Date dateStart = AppDateTimeFormatter.parseToUtc(eventCountDown.getTimeStart());
        if (dateStart == null) {
            LogExt.logE(TAG, "dateStart null");
            return 0L;
        }
        final long now = System.currentTimeMillis();
        return dateStart.getTime() - now;
    }

    public void openCountDown() {
        if (isNeedShowCountDown()) {
            AppNavigator.openCountDownTime();
        }
    }

    public EventCountDown getEventCountDown() {
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        if (appInfo == null) {
            LogExt.logE(TAG, "Cast appInfo null Error");
            return null;
        }
        return appInfo.getEventCountDown();
    }
    /**
     * The result goes through the callback rather than a return value. A non-empty title is handed
     * to TranslationsUseCase.getMessage together with the callback. A missing event or an empty
     * title gives the callback an empty string at once.
     */
    public void getTitle(Consumer<String> callback) {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            callback.accept("");
            return;
        }
        String title = eventCountDown.getTitle();
        if (TextUtils.isEmpty(title)) {
            callback.accept("");
            return;
        }
        TranslationsUseCase.getInstance().getMessage(title, callback);
    }

    public String getBanner() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            return "";
        }
        // The field is returned as stored, so it is not turned into an empty string the way the
        // no-event case is.
        return eventCountDown.imageBanner;
    }

    /**
     * With no event, this defaults to true, as isShowGmt does.
     */
    public Boolean isShowClose() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            return true;
        }
        return eventCountDown.closeEvent;
    }

    public Boolean isShowGmt() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            return true;
        }
        return eventCountDown.gmtEvent;
    }

    public String getLink() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            return "";
        }
        return eventCountDown.link;
    }

    public String getTimeStart() {
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            return "";
        }
        String timeStart = eventCountDown.getTimeStart();
        if (TextUtils.isEmpty(timeStart)) {
            return "";
        }
        // The start string goes through timeStartToGmt7 for display, while getTimeCountDown and
        // isNeedShowCountDown parse the same value with parseToUtc.
        return AppDateTimeFormatter.timeStartToGmt7(timeStart);
    }

    /**
     * The checks run in order and the first one that fails returns false: logged in, not the
     * excluded user, event present, status on, start parseable, version code known, version
     * listed, start still ahead.
     */
    public Boolean isNeedShowCountDown() {
        // kiem tra xem user da dang nhap hay chua
        if (!AuthRepository.getInstance().isLogged()) {
            LogExt.logE(TAG, "not Login ");
            return false;
        }
        String userName = TokenManager.getInstance().getUserName();
        String convertedUserName = UtilsExt.getStringConvert("118 116 118 108 105 118 101");
        Long userId = TokenManager.getInstance().getUserId();
        // The user is excluded only when both the user name matches the converted value and the
        // user id equals Constant.DEVELOPER_ID; either match alone does not exclude.
        if (!TextUtils.isEmpty(userName) && userName.equals(convertedUserName)) {
            if (Constant.DEVELOPER_ID.equals(userId)) {
            return false;
             }
        }
        EventCountDown eventCountDown = getEventCountDown();
        if (eventCountDown == null) {
            LogExt.logE(TAG, "eventCountDown null");
            return false;
        }
        if (!eventCountDown.getStatus()) {
            LogExt.logI(TAG, "eventCountDown off");
            return false;
        }
        Date datestart = AppDateTimeFormatter.parseToUtc(eventCountDown.getTimeStart());
        if (datestart == null) {
            LogExt.logE(TAG, "dateStart null");
            return false;
        }
        long versionCode = ActivityRetriever.getInstance().getVersionCode();
        // A version code of 0 is treated as unavailable.
        if (versionCode == 0L) {
            LogExt.logE(TAG, "versionCode null");
            return false;
        }
        List<Long> versions = eventCountDown.getVersions();
        if (versions == null || versions.isEmpty()) {
            LogExt.logE(TAG, "versions null or empty");
            return false;
        }
        // contains compares the autoboxed version code with Long equality. For example, a list of
        // 10 and 11 with an app version of 11 passes.
        if (!versions.contains(versionCode)) {
            LogExt.logI(TAG, "versions count down not match");
            return false;
        }
        final long now = System.currentTimeMillis();
        long time = datestart.getTime() - now;
        // A start exactly equal to now counts as passed, so the countdown is shown only while at
        // least one millisecond remains.
        if (time <= 0L) {
            // out time count down
            LogExt.logI(TAG, "out time");
            return false;
        }
        return true;
    }

}
