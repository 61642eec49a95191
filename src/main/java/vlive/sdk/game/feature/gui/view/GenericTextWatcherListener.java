/*
 * Moves focus forward through an OTP row as digits are typed and passes each change on to an
 * ITextWatcher. One instance is attached to each box, built with that box and the next one; only
 * onTextChanged does any work.
 */
package vlive.sdk.game.feature.gui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import vlive.sdk.game.feature.gui.help.ITextWatcher;

/**
 * Watcher for one box of an OTP row: after a digit it moves focus to the next box, then forwards
 * onTextChanged to the listener. next is null for the last box. Going back is left to the views'
 * delete-key listeners: an emptied box keeps focus, and delete on an empty box clears and focuses
 * the previous one, so previous is not used here.
 */
public class GenericTextWatcherListener implements TextWatcher {
    private final EditText current;
    private final EditText next;
    private final ITextWatcher listener;

    /**
     * The previous box is taken so every box can be wired the same way, but it is not stored.
     */
    public GenericTextWatcherListener(EditText previous, EditText current, EditText next, ITextWatcher listener) {
        this.current = current;
        this.next = next;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Focus moves before the listener runs, so a listener that sets focus itself (a pasted
        // code ends on the last box) has the final word. Only the focused box moves focus; text
        // written by code into other boxes leaves it alone.
        if (current.isFocused() && next != null && s.length() == 1 && Character.isDigit(s.charAt(0))) {
            next.requestFocus();
        }
        // A null listener still leaves the focus movement working.
        if (listener != null) {
            listener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
