/*
 * Drives the dashboard menu list: setList copies the entries and takes the start selection from
 * them, onBindViewHolder draws each row and wires its tap, and the view holder paints icon, title
 * and alpha. The selection is kept as a positionId rather than an adapter index, so it stays
 * attached to one entry however the rows are ordered. A tap on a new entry updates
 * selectedPositionId and rebinds every row; every tap, including a repeat on the selected entry,
 * is then forwarded to onClickMenu.
 */
package vlive.sdk.game.feature.gui.ui.apdater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.model.DashBoard;

/**
 * Dashboard menu. The selected entry is drawn fully opaque and the others dimmed. Selection starts
 * from the entry flagged selected in the list and then follows taps.
 */
public class MenuDashBoardAdapter extends RecyclerView.Adapter<MenuDashBoardAdapter.ItemMenuViewHolder> {
    private static final float ALPHA_SELECTED = 1f;
    private static final float ALPHA_UNSELECTED = 0.5f;

    private final List<DashBoard> list = new ArrayList<>();
    /**
     * -1 means no entry is selected, so every row is dimmed until an entry flagged selected or a
     * tap sets it.
     */
    private int selectedPositionId = -1;
    private Consumer<DashBoard> onClickMenu;

    @NonNull
    @Override
    public ItemMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ryc_menu_dash_board, parent, false);
        return new ItemMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemMenuViewHolder holder, int position) {
        DashBoard dashBoard = list.get(position);
        // Selection is matched by positionId, so two entries sharing one id would both be drawn
        // selected.
        holder.bind(dashBoard, dashBoard.getPositionId() == selectedPositionId);
        holder.itemView.setOnClickListener(v -> {
            if (selectedPositionId != dashBoard.getPositionId()) {
                selectedPositionId = dashBoard.getPositionId();
                // A full rebind is needed because both the previous and the new selected rows must
                // change alpha, and the previous row's position is not kept.
                notifyDataSetChanged();
            }
            // Read at click time, so a callback set after binding still applies.
            if (onClickMenu != null) {
                onClickMenu.accept(dashBoard);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<DashBoard> list) {
        this.list.clear();
        // Reset before scanning, so a new list with no flagged entry starts with nothing selected
        // instead of keeping a stale id.
        selectedPositionId = -1;
        if (list != null) {
            this.list.addAll(list);
            // When several entries are flagged, the last one in the list wins; for flags on ids 2
            // and 5, the selection ends on 5.
            for (DashBoard dashBoard : list) {
                if (dashBoard.isSelected()) {
                    selectedPositionId = dashBoard.getPositionId();
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnClickMenu(Consumer<DashBoard> onClickMenu) {
        this.onClickMenu = onClickMenu;
    }

    static class ItemMenuViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;

        ItemMenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_menu);
            title = itemView.findViewById(R.id.title_menu);
        }

        void bind(DashBoard dashBoard, boolean isSelected) {
            icon.setImageResource(dashBoard.getIconResId());
            title.setText(dashBoard.getTitleResId());
            // The whole row, not only the icon, is faded, so the title dims along with it.
            itemView.setAlpha(isSelected ? ALPHA_SELECTED : ALPHA_UNSELECTED);
        }
    }
}
