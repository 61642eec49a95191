/*
 * Holds a layout id and, once given the inflated root, lets subclasses look up their views by id;
 * bind works only after setRootView has run.
 */
package vlive.sdk.game.feature.gui.base;

import android.view.View;

import androidx.annotation.IdRes;

/**
 * Base of the hand-written view bindings. The owner inflates contentLayoutId and hands the root to
 * setRootView, which fills the subclass fields through bindViews.
 */
public abstract class BindingView {
    public final Integer contentLayoutId;
    private View rootView;

    public BindingView(Integer layoutId) {
        this.contentLayoutId = layoutId;
    }

    /**
     * The fields are read right after this call, so the views are bound here.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
        bindViews();
    }

    public View getRootView() {
        return rootView;
    }

    protected abstract void bindViews();

    protected <V extends View> V bind(@IdRes int id) {
        // Searches rootView, so it needs setRootView to have run first.
        return rootView.findViewById(id);
    }
}
