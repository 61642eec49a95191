/*
 * Holds the views of the countdown screen shown before the game opens, filled by bindViews from
 * the layout that the constructor passes to BindingView. Unit labels and remaining values are kept
 * as separate TextView sets, so the values can change each tick while the labels stay fixed.
 */
package vlive.sdk.game.feature.gui.ui.countdown;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;

/**
 * Holds the views of the opening countdown screen. Every field stays null until bindViews runs.
 */
public class CountDownTimeBindingExt extends BindingView {
    /**
     * Its scene must hold the constraint sets R.id.start (portrait) and R.id.end (landscape).
     */
    public MotionLayout subParentLayoutCountDown;
    public TextView title;
    public TextView dayOpenGame;
    public ImageView bannerGame;
    public ImageView btnClose;
    /**
     * Plain View, so only its presence or visibility is used, not its text.
     */
    public View gmt;

    // Unit labels
    public TextView day;
    public TextView hour;
    public TextView minute;
    public TextView second;

    // Remaining time values
    public TextView dayCountDown;
    public TextView hourCountDown;
    public TextView minuteCountDown;
    public TextView secondCountDown;

    /**
     * The layout id is handed to BindingView; all fields stay null until bindViews runs.
     */
    public CountDownTimeBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        // Looked up first because its constraint sets decide where the other views sit in each
        // orientation.
        subParentLayoutCountDown = bind(R.id.sub_parent_layout_countdown);
        title = bind(R.id.title_count_down);
        dayOpenGame = bind(R.id.day_open_game);
        bannerGame = bind(R.id.banner_game);
        btnClose = bind(R.id.btn_close_count_down);
        gmt = bind(R.id.gmt);
        day = bind(R.id.day);
        hour = bind(R.id.hour);
        minute = bind(R.id.minute);
        second = bind(R.id.second);
        dayCountDown = bind(R.id.day_count_down);
        hourCountDown = bind(R.id.hour_count_down);
        minuteCountDown = bind(R.id.minute_count_down);
        secondCountDown = bind(R.id.second_count_down);
    }
}
