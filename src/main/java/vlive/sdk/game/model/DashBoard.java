/*
 * Immutable description of one menu row: its text and icon as Android resource ids, a position id,
 * and whether the row is selected.
 */
package vlive.sdk.game.model;

/**
 * One dashboard menu entry. The title and icon are resource ids.
 */
public class DashBoard {
    private final int titleResId;
    private final int positionId;
    /**
     * Fixed at construction, so changing the selection means building a new DashBoard.
     */
    private final boolean isSelected;
    private final int iconResId;

    public DashBoard(int titleResId, int positionId, boolean isSelected, int iconResId) {
        this.titleResId = titleResId;
        this.positionId = positionId;
        this.isSelected = isSelected;
        this.iconResId = iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getPositionId() {
        return positionId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getIconResId() {
        return iconResId;
    }
}
