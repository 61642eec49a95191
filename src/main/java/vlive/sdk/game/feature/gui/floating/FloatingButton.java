package vlive.sdk.game.feature.gui.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicBoolean;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.enumext.StateInitializeSdk;

/**
 * A floating button that can be:
 *  - Moved around the screen
 *  - Snapped to the nearest screen edge with animation
 *  - Placed into a "delete area" to close/dismiss it
 *
 * This class manages the visual representation, touch interactions, and animations.
 */
public class FloatingButton {

    // =================================================================================
    // CONSTANTS
    // =================================================================================

    /** Threshold (pixels) before a touch is considered a drag, not a click. */
    private static final int CLICK_DRAG_TOLERANCE = 5;

    /** Duration of the edge animation and delete button show/hide animation (ms). */
    private static final int ANIMATION_DURATION = 300;

    /** Button alpha when showing normally (not being dragged). */
    private static final float BUTTON_ALPHA_NORMAL = 0.4f;

    /** Button alpha when the user is currently dragging it. */
    private static final float BUTTON_ALPHA_DRAGGING = 1f;

    // =================================================================================
    // MEMBER VARIABLES
    // =================================================================================

    // --- Dimensions (pixels) ---
    /** Width of the floating button icon. */
    private int iconWidth;
    /** Height of the floating button icon. */
    private int iconHeight;
    /** Height of the delete button. */
    private int btnDeleteHeight;
    /** Extra vertical offset from the top anchor for the initial position. */
    private int offsetY = 100;

    /** Total usable width of the screen (excluding off-screen bounce areas). */
    private int movableWidth;
    /** Total usable height of the screen (excluding off-screen bounce areas). */
    private int movableHeight;

    // --- Anchor coordinates (pixels, in window coordinates) ---
    /** Leftmost X coordinate where the button can be placed. */
    private int leftAnchor;
    /** Rightmost X coordinate where the button can be placed. */
    private int rightAnchor;
    /** Topmost Y coordinate where the button can be placed. */
    private int topAnchor;
    /** Bottommost Y coordinate where the button can be placed. */
    private int bottomAnchor;

    // --- State flags ---
    /** Whether the floating button is currently shown on screen. */
    private boolean isShowing = false;
    /** Whether the user is currently dragging the button. */
    private boolean isMoving = false;
    /** Thread-safe flag to prevent multiple edge-bounce animations running simultaneously. */
    private final AtomicBoolean isDraggableAnimating = new AtomicBoolean(false);
    /** Lock used for synchronizing delete button animation start/cancel. */
    private final Object deleteButtonLock = new Object();

    /** Current state of the SDK initialization (controls icon appearance). */
    private StateInitializeSdk stateInitializeSdk = StateInitializeSdk.LOADING;

    // --- Android core references ---
    /** Parent activity (must not be finishing when popups are created). */
    private final Activity hostActivity;
    /** Listener for when the floating button is clicked. */
    private Consumer<Pair<Integer, Integer>> onClickListenerImageview;

    // --- Touch / drag state tracking ---
    /** Current screen position (window coordinates) of the button - X. */
    private int currentX;
    /** Current screen position (window coordinates) of the button -Y. */
    private int currentY;

    // --- Popup windows ---
    /** The delete button popup that appears during dragging. */
    private PopupWindow deleteButton;     
    /** The main draggable floating button popup window. */
    private PopupWindow draggableButton; 
    /** Listener for when the button is dismissed (optional). */
    private PopupWindow.OnDismissListener onDismissListener; 
    /** The ImageView inside the button — holds the actual icon. */
    private ImageView imageView;
    /** The view that triggers popup cancellation if overlapping with delete button. */                 
    private View cancelableView;  
    /** Animator for the delete button show/hide animation. */
    private ValueAnimator deleteButtonAnimator;

    // =================================================================================
    // CONSTRUCTOR
    // =================================================================================

    /**
     * Initializes the floating button with the given context.
     * Precomputes screen dimensions and anchor positions required for drag and animations.
     *
     * @param hostActivity Host activity (used for layout and popup creation).
     */
    public FloatingButton(Activity hostActivity) {
        this.hostActivity = hostActivity;
        // For a finishing activity, sizes and anchors stay 0. showFloatingButton also returns
        // early in that case.
        if (this.hostActivity.isFinishing()) return;

        initializeSizes();
        calculateAnchors();
    }

    // =================================================================================
    // PUBLIC API
    // =================================================================================

    /**
     * Sets a listener to be called when the floating button is dismissed.
     *
     * @param onDismissListener Listener instance.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Sets the vertical offset from the top anchor for the button's position.
     *
     * @param offsetY Y-axis offset in pixels.
     */
    public void setLocationFloatingButton(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Sets a listener to be called when the floating button is clicked.
     *
     * @param onClickListenerImageview Consumer callback with click position (x, y).
     */
    public void setOnClickListenerImageview(Consumer<Pair<Integer, Integer>> onClickListenerImageview) {
        this.onClickListenerImageview = onClickListenerImageview;
    }

    /**
     * Swaps the movable area dimensions and recomputes anchors,
     * e.g. after an orientation change.
     */
    public void resetFloatingButton() {
        // Dimensions: keep button size fixed, swap available area
        int tempHeight = movableHeight;
        // The icon size is kept and only the available area is swapped. Calling this twice
        // restores the original dimensions.
        movableHeight = movableWidth;
        movableWidth  = tempHeight;

        // Width includes off-screen area (~20% of the icon width on each side)
        int movableDelta = Math.round(iconWidth * 0.2f);
        // The extra 20% of icon width on each side lets the button rest partly off-screen.
        int fullMovableWidth  = movableWidth + (movableDelta * 2);

        // Same formulas as calculateAnchors. Example: a swapped area of 2340x1080 with a 150 px
        // icon gives left -1125, right 1125, top -465 and bottom 465.
        topAnchor    = -Math.round(movableHeight * 0.5f - iconHeight * 0.5f);
        leftAnchor   = -Math.round(fullMovableWidth * 0.5f - iconWidth * 0.5f);
        bottomAnchor =  topAnchor + movableHeight - iconHeight;
        // The current popup position is not changed here. The new bounds apply from the next drag
        // or edge animation.
        rightAnchor  = leftAnchor + fullMovableWidth - iconWidth;
    }

    // =================================================================================
    // INITIALIZATION
    // =================================================================================

    /**
     * Reads icon and delete button sizes from dimens and real usable screen metrics.
     */
    private void initializeSizes() {
        final Resources resources = hostActivity.getResources();

        iconWidth       = resources.getDimensionPixelSize(R.dimen.floating_button_width);
        iconHeight      = resources.getDimensionPixelSize(R.dimen.floating_button_height);
        btnDeleteHeight = resources.getDimensionPixelSize(R.dimen.floating_button_delete_height);

        // Retrieve screen dimensions via DisplayMetrics
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // The full display size from DisplayMetrics is used as the movable area.
        movableWidth = metrics.widthPixels;
        movableHeight = metrics.heightPixels;
    }

    /** Precomputes left/right/top/bottom anchor coordinates for the main button. */
    private void calculateAnchors() {
        // Allow approx 20% of the icon width off-screen horizontally on each side.
        int movableDelta = Math.round(iconWidth * 0.2f);
        int fullMovableWidth  = movableWidth + (movableDelta * 2);

        // Anchors are centre-relative offsets, because the popup is shown with Gravity.CENTER.
        // Example: a 1080x2340 screen and a 150x150 icon give delta 30 and full width 1140. That
        // yields left -495, right 495, top -1095 and bottom 1095.
        topAnchor    = -Math.round(movableHeight * 0.5f - iconHeight * 0.5f);
        leftAnchor   = -Math.round(fullMovableWidth * 0.5f - iconWidth * 0.5f);
        bottomAnchor =  topAnchor + movableHeight - iconHeight;
        rightAnchor  = leftAnchor + fullMovableWidth - iconWidth;
    }

    /**
     * Clamps a value to be within the given bounds.
     *
     * @param value Value to clamp.
     * @param min   Minimum bound.
     * @param max   Maximum bound.
     * @return Clamped value.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    // =================================================================================
    // PUBLIC CONTROL
    // =================================================================================

    /**
     * Shows the floating button and initializes the UI if needed.
     * Sets initial position and alpha based on current SDK state.
     *
     * @param stateInitializeSdk Current SDK initialization state.
     */
    public void showFloatingButton(StateInitializeSdk stateInitializeSdk) {
        // The state is stored before the early returns, so a later successful show still uses the
        // latest state.
        this.stateInitializeSdk = stateInitializeSdk;

        if (hostActivity == null || hostActivity.isFinishing()) return;
        // Prevents showing the popups a second time while they are already on screen.
        if (isShowing) return;
        if (!Constant.isShowFloatingButton) return;

        // Each initializer returns early if its popup exists. After dismiss() the references are
        // null, so fresh popups are built.
        initializeDraggableButton();
        initializeDeleteButton();

        // Render against root window to cover whole decorView area
        final View rootView = hostActivity.getWindow().getDecorView().getRootView();

        // Prepare "delete area" popup off-screen (hidden)
        deleteButton.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, -btnDeleteHeight);
        // It stays GONE until the first drag passes the tolerance and the show animation makes it
        // visible.
        deleteButton.getContentView().setVisibility(View.GONE);

        // Initial placement at the left edge, offset from the top anchor
        currentX = leftAnchor;
        currentY = topAnchor + offsetY;
        // Any state other than SUCCESS is drawn fully opaque.
        final float startAlpha = (stateInitializeSdk != StateInitializeSdk.SUCCESS)
                ? BUTTON_ALPHA_DRAGGING
                : BUTTON_ALPHA_NORMAL;
        draggableButton.getContentView().setAlpha(startAlpha);

        // With Gravity.CENTER, x and y are offsets from the screen centre, not from the top-left
        // corner. This is why the anchors are symmetric around 0.
        draggableButton.showAtLocation(rootView, Gravity.CENTER, currentX, currentY);

        isShowing = true;
    }

    /**
     * Dismisses both popups, stops animations, and clears references.
     */
    public void dismiss() {
        // Always cancel animation to avoid leaks / dangling updates
        cancelDeleteButtonAnimation();

        if (draggableButton != null) {
            // The popup's own listener is dropped, so the listener is called once, below.
            draggableButton.setOnDismissListener(null);
            draggableButton.dismiss();
            // Nulling the popups lets the next showFloatingButton recreate them.
            draggableButton = null;
        }

        if (deleteButton != null) {
            deleteButton.dismiss();
            deleteButton = null;
        }

        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }

        if (imageView != null) {
            imageView = null;
        }

        // Resetting isShowing allows a later showFloatingButton call to show the button again.
        isShowing = false;
        isMoving = false;
    }

    /**
     * Invalidates the icon and re-lays out the button popup.
     */
    public void update() {
        if(imageView == null || draggableButton == null) return;
        // Re-draws and re-measures the icon, then re-applies the popup window, for example after
        // its background changes.
        imageView.invalidate();
        imageView.requestLayout();
        draggableButton.update();
    }

    // =================================================================================
    // UI INITIALIZATION (BUTTONS)
    // =================================================================================

    /**
     * Creates the main floating button if not already initialized.
     * Sets its drag listener and default background based on SDK state.
     */
    private void initializeDraggableButton() {
        if (draggableButton != null) return;

        imageView = new ImageView(hostActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(iconWidth, iconHeight);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(item -> {
            int[] location = new int[2];
            item.getLocationOnScreen(location);

            int screenX = location[0];
            int screenY = location[1];
            onClickListenerImageview.accept(Pair.create(screenX, screenY));
        });
        imageView.setOnTouchListener(new DraggableTouchListener());

        draggableButton = createPopupWindow(imageView, iconWidth, iconHeight);
        draggableButton.setOnDismissListener(onDismissListener);

        // Applies the stored state, which sets both the icon background and the alpha.
        changeStateInitializeSdk(stateInitializeSdk);
    }

    /**
     * Changes the state of sdk
     * @param stateInitializeSdk new state
     */
    public void changeStateInitializeSdk(final StateInitializeSdk stateInitializeSdk){
        this.stateInitializeSdk = stateInitializeSdk;
        // Before the first show and after a dismiss there is no popup. The stored state is applied
        // when the next show builds one.
        if (draggableButton == null) return;
        switch (stateInitializeSdk) {
            case LOADING:
                draggableButton.getContentView().setAlpha(BUTTON_ALPHA_DRAGGING);
                imageView.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.ic_floating_loadting));
                break;
            case SUCCESS:
                draggableButton.getContentView().setAlpha(BUTTON_ALPHA_NORMAL);
                imageView.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.ic_floating_success));
                break;
            case ERROR:
                draggableButton.getContentView().setAlpha(BUTTON_ALPHA_DRAGGING);
                imageView.setBackground(ContextCompat.getDrawable(hostActivity, R.drawable.ic_floating_error));
                break;
        }
    }

    /**
     * Creates the delete area popup, hidden by default.
     * Used to detect overlap and close the button via cancel area.
     */
    private void initializeDeleteButton() {
        if (deleteButton != null) return;

        final View popupView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.layout_floating_button_delete, null);
        cancelableView = popupView.findViewById(R.id.layout_cancel_area);
        deleteButton = createPopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, btnDeleteHeight);
    }

    /**
     * Constructs a non-focusable, non-clipping PopupWindow with a fixed size.
     *
     * @param view       Content view.
     * @param w          Width in pixels (or MATCH_PARENT/WRAP_CONTENT).
     * @param h          Height in pixels (or MATCH_PARENT/WRAP_CONTENT).
     * @return Configured PopupWindow instance.
     */
    private PopupWindow createPopupWindow(View view, int w, int h) {
        // The popup is not focusable, so key input and focus stay with the host activity.
        final PopupWindow window = new PopupWindow(view, w, h, false);
        // Clipping is disabled so the button can overhang the side edges and the delete area can
        // sit above the screen.
        window.setClippingEnabled(false);
        return window;
    }

    // =================================================================================
    // ANIMATION & POSITION
    // =================================================================================

    /**
     * Animates the main button horizontally to the nearest edge.
     * Uses AtomicBoolean lock to avoid overlapping edge animations.
     */
    private void moveToNearestEdge() {
        // Only one edge animation runs at a time. A release during a running animation is ignored,
        // and the button stays where it was dropped.
        if (!isDraggableAnimating.compareAndSet(false, true)) return;
        // Since anchors are centred on 0, a positive x means the button was released on the right
        // half. Exactly 0 counts as left.
        int targetX = (currentX > 0) ? rightAnchor : leftAnchor;
        animateButtonPosition(targetX);
    }

    /**
     * Creates and runs the horizontal edge animation for the main button.
     * Updates popup position using AccelerateDecelerateInterpolator.
     *
     * @param targetX Target X position to animate to.
     */
    private void animateButtonPosition(int targetX) {
        ValueAnimator animator = ValueAnimator.ofInt(currentX, targetX);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(ANIMATION_DURATION);

        animator.addUpdateListener(animation -> {
            // dismiss() can null the popup while the animator is still running. Later frames are
            // then dropped.
            if (draggableButton == null) return;

            // currentX tracks every frame, so a touch that starts mid-animation computes its drag
            // offset from the live position.
            currentX = (int) animation.getAnimatedValue();
            // When updating, pass width/height as -1 to maintain the window's current size.
            // Pass 'true' for force to ensure it's redrawn.
            draggableButton.update(currentX, currentY, -1, -1, true);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the guard so the next release can animate again. It also runs when the
                // animator is cancelled.
                isDraggableAnimating.set(false);
            }
        });

        animator.start();
    }

    /**
     * Animates the delete area popup vertically.
     * Ensures no overlapping delete animations via synchronized block.
     *
     * @param showing If true, slides the delete area into view; otherwise slides it out.
     */
    private void animateDeleteButton(final boolean showing) {
        synchronized (deleteButtonLock) {
            if (deleteButton == null) return;

            // Stop any running animation
            if (deleteButtonAnimator != null && deleteButtonAnimator.isRunning()) {
                // cancel() runs the old animator's end listener synchronously, before the
                // replacement is created.
                deleteButtonAnimator.cancel();
            }

            // The hidden position is exactly one delete-area height above the top edge. Shown, it
            // sits at y 0.
            int startY = showing ? -btnDeleteHeight : 0;
            int endY   = showing ? 0 : -btnDeleteHeight;
            deleteButtonAnimator = ValueAnimator.ofInt(startY, endY);
            deleteButtonAnimator.setDuration(ANIMATION_DURATION);
            deleteButtonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            // The popup is captured so callbacks from an animator started before a dismiss/re-show
            // cannot move or hide the newly created popup.
            final PopupWindow targetDeleteButton = this.deleteButton;
            final View targetContentView = targetDeleteButton.getContentView();

            deleteButtonAnimator.addUpdateListener(animation -> {
                // Verify we are still animating the same popup
                if (this.deleteButton != targetDeleteButton || !targetDeleteButton.isShowing()) return;

                int deleteY = (int) animation.getAnimatedValue();
                // Move Y only; width/height stay as MATCH_PARENT and btnDeleteHeight.
                targetDeleteButton.update(0, deleteY, -1, -1, true);
                
                // If we are showing, ensure it is VISIBLE
                if (showing && targetContentView != null) {
                    // Visibility is set on every frame rather than once. Cancelling a hide
                    // animation fires its end listener, which sets GONE after this animator has
                    // already started.
                    targetContentView.setVisibility(View.VISIBLE);
                }
            });

            deleteButtonAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a hide that ends on the same popup collapses the content. A cancelled
                    // show leaves visibility unchanged.
                    if (!showing && deleteButton == targetDeleteButton && targetContentView != null) {
                        targetContentView.setVisibility(View.GONE);
                    }
                }
            });

            deleteButtonAnimator.start();
        }
    }

    /**
     * Cancels any running delete button animation (safe no-op if none).
     */
    private void cancelDeleteButtonAnimation() {
        synchronized (deleteButtonLock) {
            if (deleteButtonAnimator != null) {
                deleteButtonAnimator.cancel();
                deleteButtonAnimator = null;
            }
        }
    }

    // =================================================================================
    // OVERLAP DETECTION
    // =================================================================================

    /**
     * Checks if the main button overlaps the delete (cancel) area.
     *
     * @return true if overlapping; false otherwise.
     */
    private boolean checkOverlap() {
        if (draggableButton == null || cancelableView == null) return false;
        // Both rects are in screen coordinates. intersect() modifies the first rect, which is a
        // temporary here.
        return getViewRect(draggableButton.getContentView()).intersect(getViewRect(cancelableView));
    }

    /**
     * Gets a Rect representing the on-screen bounds for a given view.
     *
     * @param view Target view.
     * @return Rect with left/top/right/bottom in screen coordinates.
     */
    private Rect getViewRect(View view) {
        int[] coordinates = new int[2];
        view.getLocationOnScreen(coordinates);
        // Before layout, width and height are 0. The rect is then empty and never intersects.
        return new Rect(
                coordinates[0],
                coordinates[1],
                coordinates[0] + view.getWidth(),
                coordinates[1] + view.getHeight()
        );
    }

    // =================================================================================
    // TOUCH LISTENER
    // =================================================================================

    /**
     * Implements drag behavior for the main button:
     * - Tracks raw coordinates
     * - Distinguishes click vs drag via CLICK_DRAG_TOLERANCE
     * - Triggers delete area animation when moving
     * - Moves to nearest edge or dismisses on overlap with delete area
     */
    private class DraggableTouchListener implements View.OnTouchListener {
        private float touchStartX;
        private float touchStartY;
        private float initialX;
        private float initialY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) { 
                case MotionEvent.ACTION_DOWN:
                    handleTouchStart(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // The release of a drag reaches the ImageView as a cancel, so it sends no click.
                    if (isMoving) event.setAction(MotionEvent.ACTION_CANCEL);
                    handleTouchEnd(event);
                    break;
            }
            // Returning false lets the ImageView's own touch handling run. That handling is what
            // delivers the click listener on a tap.
            return false; 
        }

        /**
         * Resets alpha, records initial touch position and current window offsets.
         * @param event MotionEvent for touch down/move/up.
         */
        private void handleTouchStart(MotionEvent event) {
            draggableButton.getContentView().setAlpha(BUTTON_ALPHA_DRAGGING);
            touchStartX = event.getRawX();
            touchStartY = event.getRawY();
            // This stores the window offset minus the finger position. Adding the raw finger
            // position on each move keeps the button under the same point of the finger.
            initialX = currentX - touchStartX;
            initialY = currentY - touchStartY;
        }

        /**
         * Determines if movement exceeds CLICK_DRAG_TOLERANCE and updates position.
         * @param event MotionEvent for touch down/move/up.
         */
        private void handleTouchMove(MotionEvent event) {
            final float moveX = Math.abs(event.getRawX() - touchStartX);
            final float moveY = Math.abs(event.getRawY() - touchStartY);

            // Moves within 5 px of the down point on both axes leave the button in place, so a tap
            // is not treated as a drag.
            if (moveX > CLICK_DRAG_TOLERANCE || moveY > CLICK_DRAG_TOLERANCE) {
                // The delete area is shown once per drag, on the first move beyond the tolerance.
                if (!isMoving) {
                    isMoving = true;
                    animateDeleteButton(true);
                }
                updateButtonPosition(
                        event.getRawX() + initialX,
                        event.getRawY() + initialY
                );
            }
        }

        /**
         * Restores alpha, checks overlap with delete area.
         * If overlapped => dismiss entire box; otherwise, after a drag, move to nearest edge.
         * @param event MotionEvent for touch down/move/up.
         */
        private void handleTouchEnd(MotionEvent event) {
            // Alpha is restored only in the SUCCESS state. LOADING and ERROR keep the button fully
            // opaque, matching changeStateInitializeSdk.
            if(stateInitializeSdk == StateInitializeSdk.SUCCESS){
                draggableButton.getContentView().setAlpha(BUTTON_ALPHA_NORMAL);
            }

            // An overlap with the cancel area removes both popups. dismiss() also resets isMoving,
            // so no edge animation follows.
            if (checkOverlap()) {
                dismiss();
            } else if (isMoving) {
                animateDeleteButton(false);
                moveToNearestEdge();
                // Cleared after the animations start so the next drag shows the delete area again.
                isMoving = false;
            }
        }

        /**
         * Updates the main button's position based on raw drag coordinates.
         * Clamps to anchor bounds to keep inside the allowed region.
         *
         * @param rawX Current raw X while dragging.
         * @param rawY Current raw Y while dragging.
         */
        private void updateButtonPosition(float rawX, float rawY) {
            if (draggableButton == null) return;

            // The (int) cast truncates toward zero before clamping to the anchor range.
            currentX = FloatingButton.clamp((int) rawX, leftAnchor, rightAnchor);
            currentY = FloatingButton.clamp((int) rawY, topAnchor, bottomAnchor);

            // Pass -1 for width/height to maintain current size, and 'true' to force redraw.
            draggableButton.update(currentX, currentY, -1, -1, true); 
        }
    }

    /** @return true if the button is currently visible; false otherwise. */
    public boolean isShowing() {
        return isShowing;
    }
}
