/*
 * Loading spinner that loads R.anim.progress_anim and plays it with a stepped interpolator. The
 * attributes are read in the constructors, and the animation starts or stops whenever attachment
 * or visibility changes, so it plays only while the view can be seen.
 */
package vlive.sdk.game.feature.gui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import vlive.sdk.game.R;

/**
 * Loading spinner. While shown, its image turns a full circle every duration ms in frameCount
 * steps (app:duration, app:frameCount).
 */
public class ProgressImageView extends ImageView {
    /**
     * Defaults used when the view is built in code or the attributes are absent: one turn per
     * second in 12 steps.
     */
    private int duration = 1000;
    private int frameCount = 12;

    /**
     * Built from code, no attributes are read, so the defaults stay.
     */
    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressImageView);
        duration = a.getInt(R.styleable.ProgressImageView_duration, duration);
        // Clamped to at least 1 so the interpolator never divides by zero; 0 or a negative value
        // becomes 1.
        frameCount = Math.max(1, a.getInt(R.styleable.ProgressImageView_frameCount, frameCount));
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the detach completes so nothing keeps playing off screen.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Called for changes on ancestors too, which is why updateAnimation checks isShown rather than
     * only this view's own visibility.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    /**
     * Runs only while attached and visible with all its parents, so a hidden loader costs nothing.
     */
    private void updateAnimation() {
        if (isAttachedToWindow() && isShown()) {
            // Skips the start when an animation is already set, so repeated visibility events do
            // not restart the turn.
            if (getAnimation() == null) {
                Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.progress_anim);
                rotate.setDuration(duration);
                final int frames = frameCount;
                // Stepped instead of smooth: the angle jumps 360/frames degrees at a time.
                rotate.setInterpolator(input -> (float) Math.floor(input * frames) / frames);
                startAnimation(rotate);
            }
        } else {
            clearAnimation();
        }
    }
}
