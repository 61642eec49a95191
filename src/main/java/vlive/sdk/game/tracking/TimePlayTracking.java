/*
 * Measures foreground play time per login through one Handler on the main looper. Every public
 * method only posts work to it, so all state is touched on that thread and calls take effect in
 * the order they are posted. start() records the start instant and schedules milestoneTask for the
 * time left until nextMilestone. stop() cancels that task and adds the elapsed run to playTime.
 * When the task fires, it reports the milestone reached, picks the next one, and restarts the
 * timer.
 */
package vlive.sdk.game.tracking;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;

import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.constant.EventTracking;
import vlive.sdk.game.enumext.StatusGame;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.utils.ActivityRetriever;

/**
 * Play time of the logged-in session, counted while the game activity is in the foreground
 * (started in onStart, paused in onSaveInstanceState). af_play_time is sent when the total reaches
 * each milestone, then every hour. Everything runs on the main looper.
 */
public class TimePlayTracking {
    private static TimePlayTracking instance;
    /**
     * Must stay in ascending order, because getNextMilestone returns the first value greater than
     * the one reached.
     */
    private static final long[] MILESTONES = {Constant.TIMER_30_SECOND, Constant.TIMER_2_MINUTES,
            Constant.TIMER_10_MINUTES, Constant.TIMER_15_MINUTES, Constant.TIMER_30_MINUTES, Constant.TIMER_1_HOUR};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isRegistered = false; // a user is logged in
    private boolean isRunning = false;
    private long playTime = 0; // ms counted before the current run
    private long startTime = 0; // elapsedRealtime of the current run
    /**
     * The milestone the next milestoneTask run will report; restartTimerTask resets it to the
     * first one.
     */
    private long nextMilestone = MILESTONES[0];

    private final Runnable milestoneTask = this::onMilestone;

    private TimePlayTracking() {
    }

    public static TimePlayTracking getInstance() {
        if (instance == null) {
            instance = new TimePlayTracking();
        }
        return instance;
    }

    /**
     * Login: the count starts again from zero. The game is already in the foreground at login, so
     * the timer starts here unless it is in the background.
     */
    public void restartTimerTask() {
        handler.post(() -> {
            stop();
            isRegistered = true;
            playTime = 0;
            nextMilestone = MILESTONES[0];
            if (isGameForeground()) {
                start();
            }
        });
    }

    // Logout
    public void unregisterTimerTask() {
        handler.post(() -> {
            stop();
            isRegistered = false;
            // nextMilestone is left as it is here; restartTimerTask resets it at the next login.
            playTime = 0;
        });
    }

    public void startCountDownTimer() {
        handler.post(() -> {
            if (isRegistered) {
                start();
            }
        });
    }

    public void cancelCountDownTimer() {
        handler.post(this::stop);
    }

    private void start() {
        // This guard stops a second start from overwriting startTime and scheduling a duplicate
        // task.
        if (isRunning) return;
        isRunning = true;
        startTime = SystemClock.elapsedRealtime();
        // The delay is the part of the milestone not yet played. Example: playTime 20 s with
        // nextMilestone 30 s gives a 10 s delay. max(0) covers a total that is already past the
        // milestone.
        handler.postDelayed(milestoneTask, Math.max(0, nextMilestone - playTime));
    }

    private void stop() {
        if (!isRunning) return;
        isRunning = false;
        handler.removeCallbacks(milestoneTask);
        // Only the run being stopped is added, so background time between runs is never counted.
        playTime += SystemClock.elapsedRealtime() - startTime;
    }

    private void onMilestone() {
        // Adding this run to playTime first keeps the total right even when the game turns out to
        // be in the background.
        stop();
        // The base activity may be gone without onSaveInstanceState (finish / back).
        if (!isGameForeground()) return;

        long reached = nextMilestone;
        nextMilestone = getNextMilestone(reached);
        trackingPlayTime(reached);
        start();
    }

    private long getNextMilestone(long reached) {
        for (long milestone : MILESTONES) {
            if (milestone > reached) return milestone;
        }
        // After the last milestone, each further step is one hour past the milestone reached.
        return reached + Constant.TIMER_1_HOUR;
    }

    private boolean isGameForeground() {
        StatusGame statusGame = ActivityRetriever.getInstance().getStatusGame();
        return statusGame != StatusGame.STOPPED && statusGame != StatusGame.SAVE_INSTANCE_STATE
                && statusGame != StatusGame.DESTROYED;
    }

    private void trackingPlayTime(long time) {
        // Converts milliseconds to whole seconds, truncating. The reported value is the milestone
        // itself, not the measured elapsed time.
        long durationSec = time / 1000;
        Bundle bundle = new Bundle();
        bundle.putLong("duration_sec", durationSec);
        TrackingFactory.getInstance().trackingEvent(EventTracking.EVENT_PLAY_TIME, bundle);

        JsonObject params = new JsonObject();
        params.addProperty("duration_sec", durationSec);
        TrackingFactory.getInstance().trackingVLive(EventTracking.EVENT_PLAY_TIME, params);
    }
}
