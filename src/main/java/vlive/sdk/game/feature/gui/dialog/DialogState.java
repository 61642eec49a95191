/*
 * A fixed pair of a Dialog and the tag it was registered with; both are set once in the
 * constructor.
 */
package vlive.sdk.game.feature.gui.dialog;

import android.app.Dialog;

/**
 * A dialog tracked by DialogExt together with its tag. Tags need not be unique.
 */
public class DialogState {
    private final Dialog dialog;
    private final String tag;

    public DialogState(Dialog dialog, String tag) {
        this.dialog = dialog;
        this.tag = tag;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public String getTag() {
        return tag;
    }
}
