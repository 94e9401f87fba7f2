/*
 * Adapts the cells of a ListPresenter's list delegate to a RecyclerView. RecyclerView asks the
 * delegate for the cell count, each position's cell type and its string content, highlight and
 * expanded state at the moment it needs them. The cell type picks both the layout to inflate and
 * the Card subclass that collects that layout's views into ordered label and data lists plus
 * optional image views. Binding writes the content strings into those lists by index, and Card's
 * setters ignore indexes and views a layout lacks. Taps on a card, and on a doc item's overflow
 * icon, go back to the delegate with the adapter position.
 */
package com.teldarel.iconsystem.android.generic_adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.common.base.ListPresenter;
import com.teldarel.iconsystem.common.utils.Cell;

import java.util.ArrayList;
import java.util.List;

public class StandardRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps no list state of its own: every count, type and content query goes through
     * presenter.getListDelegate() when RecyclerView makes it, so the delegate must already reflect
     * a change before RecyclerView is told about it.
     */
    private final ListPresenter presenter;

    public StandardRecyclerViewAdapter(ListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value is one of the Cell type constants that onCreateViewHolder switches
        // on; onBindViewHolder also calls this to decide the header and doc extras.
        return presenter.getListDelegate().getCellType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates with attachToRoot false because RecyclerView adds the item view to
        // the parent itself; the holder class decides which views of that layout are filled.
        switch(viewType) {
            case Cell.CELL_TYPE_LIST_1_LABEL_AND_IMAGE:
                return new ListOneLabel(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_1_label_and_image, parent, false));
            case Cell.CELL_TYPE_LIST_2_LABEL_AND_IMAGE:
                return new ListTwoLabel(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_2_label_and_image, parent, false));
            case Cell.CELL_TYPE_LIST_3_LABEL_AND_IMAGE:
                return new ListThreeLabel(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_3_label_and_image, parent, false));
            case Cell.CELL_TYPE_GRID_1_LABEL_AND_IMAGE:
                return new GridOneLabel(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_grid_1_label_and_image, parent, false));
            case Cell.CELL_TYPE_GRID_2_LABEL_AND_IMAGE:
                return new GridTwoLabel(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_grid_2_label_and_image, parent, false));
            case Cell.CELL_TYPE_GRID_3_LABEL_AND_IMAGE:
                return new GridThreeLabel(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_grid_3_label_and_image, parent, false));
            case Cell.CELL_TYPE_LIST_1_LABEL_ONLY:
                return new ListOneLabelOnly(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_1_label_only, parent, false));
            case Cell.CELL_TYPE_LIST_2_LABEL_ONLY:
                return new ListTwoLabelOnly(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_2_label_only, parent, false));
            case Cell.CELL_TYPE_HEADER:
                // CELL_TYPE_HEADER reuses the one-label holder with the header layout. That holder also
                // looks up collapsedState, which setIsExpanded uses for this type.
                return new ListOneLabelOnly(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_header, parent, false));
            case Cell.CELL_TYPE_LIST_2_LABEL_DATA:
                return new ListTwoLabelData(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_2_label_data, parent, false));
            case Cell.CELL_TYPE_LIST_3_LABEL_DATA:
                return new ListThreeLabelData(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_3_label_data, parent, false));
            case Cell.CELL_TYPE_LIST_4_LABEL_DATA:
                return new ListFourLabelData(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_4_label_data, parent, false));
            case Cell.CELL_TYPE_LIST_7_LABEL_DATA:
                return new ListSevenLabelData(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_7_label_data, parent, false));
            case Cell.CELL_TYPE_DOC:
                return new DocGridItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_doc_grid_view_item, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the delegate, so positions passed to the other delegate
        // calls range from 0 to getNumCells() - 1.
        return presenter.getListDelegate().getNumCells();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only entries from index 2 on are read here; indexes 0 and 1 are skipped by both
        // branches.
        List<String> data = presenter.getListDelegate().getCellContent(position);
        // Empty content writes "Empty" into the first data view and clears the other text, the
        // image and the highlight. It skips the disclosure and expansion updates below.
        if (data.isEmpty()) {
            // The cast holds because every holder this adapter creates is a Card subclass.
            Card card = ((Card)holder);
            for (int i = 0; i < card.labels.size(); i++)
                card.setLabel(i, "");
            // Data starts at 1 because index 0 is written with "Empty" just after; for a
            // ListTwoLabelData card this clears both labels and the second value and puts "Empty"
            // in the first value.
            for (int i = 1; i < card.data.size(); i++)
                card.setData(i, "");
            // Holders without a netImage ignore this call, so label-only and data layouts are
            // unaffected.
            card.setImageUrl(null);
            card.setHighlight(presenter.getListDelegate().getHighlightTypeForCell(position));
            card.setData(0, "Empty");
        }
        else {
            // index 2 is the image url, after that labels and data alternate
            for (int i = 2; i < data.size(); i++) {
                // Worked indexes: i=3 gives label (3-1)/2-1=0, i=4 gives data (4-2)/2-1=0, i=5
                // gives label 1, i=6 gives data 1. A card with n label/data pairs thus reads 3+2n
                // entries, for example 7 for two pairs, and extra entries fall outside the lists
                // and are ignored by setLabel and setData.
                if (i==2)
                    ((Card)holder).setImageUrl(data.get(i));
                else {
                    //i%2==1 => this is label
                    if (i%2==1)
                        ((Card)holder).setLabel((i-1)/2-1, data.get(i));
                    //otherwise this is data
                    else
                        ((Card)holder).setData((i-2)/2-1, data.get(i));
                }
            }
            // For CELL_TYPE_DOC the code below reads data.get(2), so doc content needs at least
            // three entries here; an empty string there switches the card to the standard image
            // through setIsFolder.
            Card card = ((Card)holder);
            card.setHighlight(presenter.getListDelegate().getHighlightTypeForCell(position));
            // The disclosure view is hidden for every non-empty cell, whatever its type.
            card.setDisclosureIsVisible(false);

            // Only CELL_TYPE_HEADER reflects the delegate's expanded state.
            if (getItemViewType(position) == Cell.CELL_TYPE_HEADER)
                card.setIsExpanded(presenter.getListDelegate().cellIsExpanded(position));

            // an empty image url marks a folder
            if (getItemViewType(position) == Cell.CELL_TYPE_DOC)
                card.setIsFolder(data.get(2).isEmpty());
        }
    }

    /**
     * Base holder for all layouts. Subclass constructors fill labels and data in on-screen order
     * and set whichever image views their layout has; fields left null make the matching setter do
     * nothing.
     */
    private class Card extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set only by ListOneLabelOnly, which also serves CELL_TYPE_HEADER, so setIsExpanded
         * changes nothing on other holders.
         */
        protected ImageView collapsedState;
        /**
         * Label views receive content at odd indexes 3, 5, 7 and so on; only the data-layout
         * holders add to this list.
         */
        protected List<TextView> labels;
        /**
         * Data views receive content at even indexes 4, 6, 8 and so on, and index 0 of this list
         * is where the empty-content case writes "Empty".
         */
        protected List<TextView> data;
        protected NetworkImageView netImage;
        protected ImageView standardImage;
        protected ImageView disclosure;
        /**
         * Root item view, kept so setHighlight can color the whole card.
         */
        protected View view;

        /**
         * The lists start empty here and subclass constructors add to them after this call; the
         * whole item view is made clickable through onClick.
         */
        public Card(View itemView) {
            super(itemView);
            view = itemView;
            labels = new ArrayList<>();
            data = new ArrayList<>();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reports the item's current position in the adapter, which can
            // differ from the position it was bound at if the list changed since.
            presenter.getListDelegate().cellClicked(getAdapterPosition());
        }

        /**
         * An index past the end, or a view the layout does not contain, is ignored rather than
         * throwing, which lets one content layout feed holders with fewer views.
         */
        public void setLabel(int position, String text) {
            if (position < labels.size() && labels.get(position) != null)
                labels.get(position).setText(text);
        }

        public void setData(int position, String text) {
            if (position < data.size() && data.get(position) != null)
                data.get(position).setText(text);
        }

        /**
         * The image is loaded through the app-wide Volley ImageLoader held by AppController.
         */
        public void setImageUrl(String url) {
            if (netImage != null) {
                netImage.setImageUrl(url, AppController.getInstance().getImageLoader());
            }
        }

        /**
         * A CardView root is colored through setCardBackgroundColor and any other root through
         * setBackgroundColor; highlight values other than the three handled leave the previous
         * color in place.
         */
        public void setHighlight(int highlightType) {
            switch (highlightType) {
                case Cell.HIGHLIGHT_TYPE_NONE:
                    if (view instanceof CardView)
                        ((CardView)view).setCardBackgroundColor(AppController.getInstance().getResources().getColor(R.color.white));
                    else
                        view.setBackgroundColor(AppController.getInstance().getResources().getColor(R.color.white));
                    break;
                case Cell.HIGHLIGHT_TYPE_ASBESTOS_SUSPECTED:
                    if (view instanceof CardView)
                        ((CardView)view).setCardBackgroundColor(AppController.getInstance().getResources().getColor(R.color.asbestosSuspected));
                    else
                        view.setBackgroundColor(AppController.getInstance().getResources().getColor(R.color.asbestosSuspected));
                    break;
                case Cell.HIGHLIGHT_TYPE_ASBESTOS_CONFIRMED:
                    if (view instanceof CardView)
                        ((CardView)view).setCardBackgroundColor(AppController.getInstance().getResources().getColor(R.color.asbestosConfirmed));
                    else
                        view.setBackgroundColor(AppController.getInstance().getResources().getColor(R.color.asbestosConfirmed));
                    break;
            }
        }

        /**
         * GONE rather than INVISIBLE, so the hidden icon takes no space in the layout.
         */
        public void setDisclosureIsVisible(boolean visible) {
            if (disclosure != null) {
                if (visible)
                    disclosure.setVisibility(View.VISIBLE);
                else
                    disclosure.setVisibility(View.GONE);
            }
        }

        /**
         * Expanded cells show ic_action_expand and collapsed cells show ic_action_collapse.
         */
        public void setIsExpanded(boolean isExpanded) {
            if (collapsedState != null) {
                if (isExpanded)
                    collapsedState.setImageResource(R.drawable.ic_action_expand);
                else
                    collapsedState.setImageResource(R.drawable.ic_action_collapse);
            }
        }

        /**
         * Only DocGridItem sets both image views, so for every other holder this does nothing;
         * exactly one of the two images is visible afterwards.
         */
        public void setIsFolder(boolean isFolder) {
            if (netImage != null & standardImage != null) {
                if (isFolder) {
                    netImage.setVisibility(View.GONE);
                    standardImage.setVisibility(View.VISIBLE);
                }
                else {
                    netImage.setVisibility(View.VISIBLE);
                    standardImage.setVisibility(View.GONE);
                }
            }
        }

        public void setStandardImageResId(int res_id) {
            if (standardImage != null)
                standardImage.setImageResource(res_id);
        }
    }

    /**
     * Doc tile whose single data view is the title. It has both a network image and a standard
     * image for folders, and no disclosure view.
     */
    private class DocGridItem extends Card {
        public DocGridItem(View itemView) {
            super(itemView);
            data.add((TextView)itemView.findViewById(R.id.tv_title));
            netImage = (NetworkImageView)itemView.findViewById(R.id.netimage);
            standardImage = (ImageView)itemView.findViewById(R.id.gimage);
            // The overflow icon shares this holder's listener, so onClick must tell it apart from
            // taps on the rest of the card; the layout must contain iv_overflow, since the result
            // is used without a null check.
            itemView.findViewById(R.id.iv_overflow).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Overflow taps go to overFlowClicked and skip cellClicked; any other view falls back
            // to the card's normal click.
            if (v.getId() == R.id.iv_overflow) {
                presenter.getListDelegate().overFlowClicked(getAdapterPosition());
            }
            else
                super.onClick(v);
        }
    }

    /**
     * Although the views are tv_label ones, they go into data, so binding fills them from content
     * indexes 4, 6 and 8; odd-index entries find an empty labels list and are dropped. The same
     * holds for the other grid and list label holders below.
     */
    private class GridOneLabel extends Card {

        public GridOneLabel(View itemView) {
            super(itemView);
            data.add((TextView)itemView.findViewById(R.id.tv_label1));
            netImage = (NetworkImageView)itemView.findViewById(R.id.netimage);
            disclosure = (ImageView)itemView.findViewById(R.id.disclosure);
        }
    }

    private class GridTwoLabel extends Card {

        public GridTwoLabel(View itemView) {
            super(itemView);
            data.add((TextView)itemView.findViewById(R.id.tv_label1));
            data.add((TextView)itemView.findViewById(R.id.tv_label2));
            netImage = (NetworkImageView)itemView.findViewById(R.id.netimage);
            disclosure = (ImageView)itemView.findViewById(R.id.disclosure);
        }
    }

    private class GridThreeLabel extends Card {

        public GridThreeLabel(View itemView) {
            super(itemView);
            data.add((TextView)itemView.findViewById(R.id.tv_label1));
            data.add((TextView)itemView.findViewById(R.id.tv_label2));
            data.add((TextView)itemView.findViewById(R.id.tv_label3));
            netImage = (NetworkImageView)itemView.findViewById(R.id.netimage);
            disclosure = (ImageView)itemView.findViewById(R.id.disclosure);
        }
    }

    /**
     * Also built for CELL_TYPE_HEADER with the header layout; collapsedState is only looked up
     * here.
     */
    private class ListOneLabelOnly extends Card {
        public ListOneLabelOnly(View itemView) {
            super(itemView);
            data.add((TextView)itemView.findViewById(R.id.tv_label1));
            disclosure = (ImageView)itemView.findViewById(R.id.disclosure);
            collapsedState = (ImageView)itemView.findViewById(R.id.collapsedState);
        }
    }

    private class ListTwoLabelOnly extends Card {
        public ListTwoLabelOnly(View itemView) {
            super(itemView);
            data.add((TextView)itemView.findViewById(R.id.tv_label1));
            data.add((TextView)itemView.findViewById(R.id.tv_label2));
            disclosure = (ImageView)itemView.findViewById(R.id.disclosure);
        }
    }

    private class ListOneLabel extends Card {

        public ListOneLabel(View itemView) {
            super(itemView);
            data.add((TextView)itemView.findViewById(R.id.tv_label1));
            netImage = (NetworkImageView)itemView.findViewById(R.id.netimage);
            disclosure = (ImageView) itemView.findViewById(R.id.disclosure);
        }
    }

    private class ListTwoLabel extends Card {

        public ListTwoLabel(View itemView) {
            super(itemView);
            data.add((TextView)itemView.findViewById(R.id.tv_label1));
            data.add((TextView)itemView.findViewById(R.id.tv_label2));
            netImage = (NetworkImageView)itemView.findViewById(R.id.netimage);
            disclosure = (ImageView) itemView.findViewById(R.id.disclosure);
        }
    }

    private class ListThreeLabel extends Card {

        public ListThreeLabel(View itemView) {
            super(itemView);
            data.add((TextView)itemView.findViewById(R.id.tv_label1));
            data.add((TextView)itemView.findViewById(R.id.tv_label2));
            data.add((TextView)itemView.findViewById(R.id.tv_label3));
            netImage = (NetworkImageView)itemView.findViewById(R.id.netimage);
            disclosure = (ImageView) itemView.findViewById(R.id.disclosure);
        }
    }

    /**
     * Content such as [x, x, url, label0, value0, label1, value1] fills both pairs here; the url
     * at index 2 is ignored because this layout sets no netImage.
     */
    private class ListTwoLabelData extends Card {

        public ListTwoLabelData(View itemView) {
            super(itemView);
            labels.add((TextView)itemView.findViewById(R.id.tv_label1));
            labels.add((TextView)itemView.findViewById(R.id.tv_label2));
            data.add((TextView)itemView.findViewById(R.id.tv_data1));
            data.add((TextView)itemView.findViewById(R.id.tv_data2));
            disclosure = (ImageView)itemView.findViewById(R.id.disclosure);
        }
    }

    private class ListThreeLabelData extends Card {

        public ListThreeLabelData(View itemView) {
            super(itemView);
            labels.add((TextView)itemView.findViewById(R.id.tv_label1));
            labels.add((TextView)itemView.findViewById(R.id.tv_label2));
            labels.add((TextView)itemView.findViewById(R.id.tv_label3));
            data.add((TextView)itemView.findViewById(R.id.tv_data1));
            data.add((TextView)itemView.findViewById(R.id.tv_data2));
            data.add((TextView)itemView.findViewById(R.id.tv_data3));
            disclosure = (ImageView)itemView.findViewById(R.id.disclosure);
        }
    }

    private class ListFourLabelData extends Card {

        public ListFourLabelData(View itemView) {
            super(itemView);
            labels.add((TextView)itemView.findViewById(R.id.tv_label1));
            labels.add((TextView)itemView.findViewById(R.id.tv_label2));
            labels.add((TextView)itemView.findViewById(R.id.tv_label3));
            labels.add((TextView)itemView.findViewById(R.id.tv_label4));
            data.add((TextView)itemView.findViewById(R.id.tv_data1));
            data.add((TextView)itemView.findViewById(R.id.tv_data2));
            data.add((TextView)itemView.findViewById(R.id.tv_data3));
            data.add((TextView)itemView.findViewById(R.id.tv_data4));
            disclosure = (ImageView)itemView.findViewById(R.id.disclosure);
        }
    }

    /**
     * The seventh pair comes from content indexes 15 and 16, since (15-1)/2-1 and (16-2)/2-1 both
     * equal 6, so full content for this card has 17 entries.
     */
    private class ListSevenLabelData extends Card {

        public ListSevenLabelData(View itemView) {
            super(itemView);
            labels.add((TextView)itemView.findViewById(R.id.tv_label1));
            labels.add((TextView)itemView.findViewById(R.id.tv_label2));
            labels.add((TextView)itemView.findViewById(R.id.tv_label3));
            labels.add((TextView)itemView.findViewById(R.id.tv_label4));
            labels.add((TextView)itemView.findViewById(R.id.tv_label5));
            labels.add((TextView)itemView.findViewById(R.id.tv_label6));
            labels.add((TextView)itemView.findViewById(R.id.tv_label7));
            data.add((TextView)itemView.findViewById(R.id.tv_data1));
            data.add((TextView)itemView.findViewById(R.id.tv_data2));
            data.add((TextView)itemView.findViewById(R.id.tv_data3));
            data.add((TextView)itemView.findViewById(R.id.tv_data4));
            data.add((TextView)itemView.findViewById(R.id.tv_data5));
            data.add((TextView)itemView.findViewById(R.id.tv_data6));
            data.add((TextView)itemView.findViewById(R.id.tv_data7));
            disclosure = (ImageView)itemView.findViewById(R.id.disclosure);
        }
    }
}
