/*
 * Binds each equipment cell to a grid card by asking the presenter for that cell's contents as a
 * list of strings. Index 0 is the image URL, 1 the name, 2 the quantity, 3 the sub-component text
 * and 4 a numeric status. The adapter stores no data itself, so the item count and every bound
 * value come from the presenter. Taps on the image, the user-note icon, the status icon and the
 * item-note icon are reported back by position.
 */
package com.teldarel.iconsystem.android.datasheets.equipment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.common.datasheets.equipment.EquipmentFragmentPresenter;

import java.util.List;

class EquipmentRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only data source: cell count, contents and note flags are all read from it at bind time.
     */
    private final EquipmentFragmentPresenter presenter;

    public EquipmentRVAdapter(EquipmentFragmentPresenter presenter){
        this.presenter = presenter;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_equipment_grid_item, parent, false);
        return new GridView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The list must hold at least five entries, or the get calls below throw; index 4 must be
        // a decimal integer string for parseInt.
        List<String> cellContents = presenter.getCellContents(position);
        final GridView view = (GridView) holder;

        // The image is fetched over the network with the app's shared image loader.
        view.image.setImageUrl(cellContents.get(0), AppController.getInstance().getImageLoader());
        view.name.setText(cellContents.get(1));
        // An empty quantity hides the view, and a non-empty one sets it visible again. Both
        // branches are needed because a recycled holder may still be GONE from an earlier cell.
        if (cellContents.get(2).isEmpty()) {
            view.qty.setVisibility(View.GONE);
        } else {
            view.qty.setVisibility(View.VISIBLE);
            view.qty.setText(cellContents.get(2));
        }
        if (cellContents.get(3).isEmpty()) {
            view.subComp.setVisibility(View.GONE);
        } else {
            view.subComp.setVisibility(View.VISIBLE);
            view.subComp.setText(cellContents.get(3));
        }
        // item status: 0 = not set, 1 = present, 2 = missing
        switch (Integer.parseInt(cellContents.get(4))) {
            // For example, "1" from the presenter shows the tick image and "2" shows the cross.
            case 0:
                view.status.setImageResource(R.drawable.empty);
                break;
            case 1:
                view.status.setImageResource(R.drawable.tick);
                break;
            case 2:
                view.status.setImageResource(R.drawable.cross);
                break;
        }

        // The item-note icon is shown only when the presenter reports extra information for this
        // cell.
        if (presenter.cellHasInfo(position)) {
            view.itemNote.setVisibility(View.VISIBLE);
        } else {
            view.itemNote.setVisibility(View.GONE);
        }
        view.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.itemClicked(position);
            }
        });
        view.userNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.userNoteClicked(position);
            }
        });
        view.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.statusClicked(position);
                // After the presenter changes the status, the cell is rebound so the new tick,
                // cross or empty image appears straight away.
                notifyItemChanged(position);
            }
        });
        view.itemNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.itemNoteClicked(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The grid size follows the presenter; an empty sheet gives zero cards.
        return presenter.getNumCells();
    }

    /**
     * Looks up the card's child views once per holder so that binding does not repeat
     * findViewById.
     */
    public class GridView extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView qty;
        public final TextView subComp;
        public final NetworkImageView image;
        public final ImageView userNote;
        public final ImageView status;
        public final ImageView itemNote;

        public GridView(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_title);
            qty = (TextView) view.findViewById(R.id.tv_qty);
            subComp = (TextView) view.findViewById(R.id.tv_subComp);
            image = (NetworkImageView) view.findViewById(R.id.netimage);
            userNote = (ImageView) view.findViewById(R.id.user_note);
            status = (ImageView) view.findViewById(R.id.status);
            itemNote = (ImageView) view.findViewById(R.id.item_note);
        }
    }
}
