/*
 * On touch release, gives the touched view focus and posts a request to the input method to show
 * the soft keyboard for it, so the request runs after the current touch event. Returning false
 * leaves the view's own touch handling in place.
 */
package vlive.sdk.game.feature.gui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class GenericOnTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.requestFocus();
            view.post(() -> showKeyboard(view));
        }
        return false;
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
