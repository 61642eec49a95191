/*
 * Shows a countdown before a game opens. It fills in the banner, title, start time, close button
 * and GMT label from CountDownUserCase, then ticks a days, hours, minutes and seconds display. The
 * navigation activity closes when the time is already up, when the timer finishes, or when close
 * is tapped. Tapping the banner opens its link in custom tabs. Rotation switches the motion layout
 * between two states.
 */
package vlive.sdk.game.feature.gui.ui.countdown;

import android.text.TextUtils;
import android.view.View;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.CountDownUserCase;
import vlive.sdk.game.model.CountDownResult;
import vlive.sdk.game.utils.AppDateTimeFormatter;
import vlive.sdk.game.utils.UtilsExt;

public class CountDownTimeFragment extends BaseFragment<CountDownTimeBindingExt> {

    @Override
    protected CountDownTimeBindingExt createBinding() {
        return new CountDownTimeBindingExt(R.layout.fragment_count_down);
    }

    @Override
    protected void initView() {

        // Without a context nothing is bound and no timer starts.
        if (getContext() == null) return;

        bindUi();

        CountDownUserCase
                .getInstance()
                .getTitle(title -> {
                    // The title callback can come back after the fragment has left the screen, so
                    // it returns early instead of touching views that are gone; the start time is
                    // read only once the title has arrived.
                    if (binding == null || !isAdded() || isRemoving() || isDetached() || getContext() == null)
                        return;
                    binding.title.setText(title);
                    String timeStart = CountDownUserCase.getInstance().getTimeStart();
                    binding.dayOpenGame.setText(timeStart);
                });

        bindCountDown();
    }

    private void bindUi() {
        binding.day.setText(getString(R.string.text_day));
        binding.hour.setText(getString(R.string.text_hour));
        binding.minute.setText(getString(R.string.text_minute));
        binding.second.setText(getString(R.string.text_second));
        String banner = CountDownUserCase.getInstance().getBanner();
        UtilsExt.setImageUrl(binding.bannerGame, banner);
        boolean isClose = CountDownUserCase.getInstance().isShowClose();
        // GONE rather than INVISIBLE, so the hidden close button and GMT label take no space.
        binding.btnClose.setVisibility(isClose ? View.VISIBLE : View.GONE);
        boolean isGmt = CountDownUserCase.getInstance().isShowGmt();
        binding.gmt.setVisibility(isGmt ? View.VISIBLE : View.GONE);
    }

    private void bindCountDown() {

        long timeCountDown = CountDownUserCase
                .getInstance()
                .getTimeCountDown();
        // A zero or negative remaining time closes the screen at once, and no timer is started.
        if (timeCountDown <= 0) {
            AppNavigator.finishNavigationActivity();
            return;
        }
        startCountDownTimer(timeCountDown, Constant.TIME_COUNT_DOWN_INTERVAL, millisUntilFinished -> {

                    CountDownResult r = AppDateTimeFormatter.convertToCountDown(millisUntilFinished);

                    // The time is converted before this check, but the labels are set only while
                    // the fragment is still attached with a live view.
                    if (binding == null || !isAdded() || isRemoving() || isDetached() || getContext() == null)
                        return;

                    binding.dayCountDown.setText(r.days);
                    binding.hourCountDown.setText(r.hours);
                    binding.minuteCountDown.setText(r.minutes);
                    binding.secondCountDown.setText(r.seconds);
                },
                () -> {
                    // The timer is cleared before the activity closes.
                    clearCountDownTimer();
                    AppNavigator.finishNavigationActivity();
                });
    }

    @Override
    protected void initAction() {
        binding.btnClose.setOnClickListener(v -> AppNavigator.finishNavigationActivity());
        binding.bannerGame.setOnClickListener(v -> {
            String link = CountDownUserCase.getInstance().getLink();
            // A null or empty link makes the banner tap do nothing.
            if (!TextUtils.isEmpty(link)) {
                openCustomTabs(link);
            }
        });
    }

    @Override
    protected void rotatePortrait() {

        if (binding == null) return;

        // jumpToState snaps to the start state without animating; landscape uses the end state the
        // same way.
        binding.subParentLayoutCountDown.jumpToState(R.id.start);
    }

    @Override
    protected void rotateLandscape() {

        if (binding == null) return;

        binding.subParentLayoutCountDown.jumpToState(R.id.end);
    }
}
