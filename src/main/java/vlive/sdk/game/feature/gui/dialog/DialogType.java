/*
 * Lists the dialog presets: string resource ids for the title, cancel label and OK label, a
 * cancelable flag, and the tag DialogExt stores with each shown dialog. A null id makes DialogExt
 * hide that view.
 */
package vlive.sdk.game.feature.gui.dialog;

import vlive.sdk.game.R;

public enum DialogType {
    /**
     * Passes null as the cancel label, so its cancel button is hidden. Neither preset is
     * cancelable.
     */
    NORMAL_ONE_ACTION_DIALOG(R.string.text_title_dialog, null, R.string.text_button_ok_dialog, false, "NORMAL_ONE_ACTION_DIALOG"),
    NORMAL_TWO_ACTION_DIALOG(R.string.text_title_dialog, R.string.text_button_cancel_dialog, R.string.text_button_ok_dialog, false, "NORMAL_TWO_ACTION_DIALOG");

    private final Integer titleMessage;
    private final Integer textActionCancel;
    private final Integer textActionOk;
    private final boolean isCancelable;
    private final String tag;

    DialogType(Integer titleMessage, Integer textActionCancel, Integer textActionOk, boolean isCancelable, String tag) {
        this.titleMessage = titleMessage;
        this.textActionCancel = textActionCancel;
        this.textActionOk = textActionOk;
        this.isCancelable = isCancelable;
        this.tag = tag;
    }

    public Integer getTitleMessage() {
        return titleMessage;
    }

    public Integer getTextActionCancel() {
        return textActionCancel;
    }

    public Integer getTextActionOk() {
        return textActionOk;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public String getTag() {
        return tag;
    }
}
