package com.teldarel.iconsystem.android.dialogs.favourite_folder_select;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.common.favourites.folderselect.FavouriteFolderSelectDialogPresenter;

/**
 * Adapter used to populate a RCV used for the folder select dialog.
 */
class FavouriteFolderSelectRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FavouriteFolderSelectDialogPresenter presenter;

    /**
     * Constructor setups the presenter.
     * @param presenter The presenter which should be used to get and control cell interaction info.
     */
    public FavouriteFolderSelectRVAdapter(FavouriteFolderSelectDialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the document list card layout; parts the folder list does not need are hidden
        // here and in the holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_doc_list_item, parent, false);
        return new ListViewItem(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String name = presenter.getCellLabel(position);
        ListViewItem l = (ListViewItem) holder;
        l.name.setText(name);

        //Clear unneeded detail as we are filling with just a folder icon and the name.
        l.date.setVisibility(View.GONE);
        l.netImageView.setVisibility(View.GONE);
        l.imageview.setImageResource(R.drawable.folder);
    }

    @Override
    public int getItemCount() {
        // The count is read from the presenter on every call, so the list length follows the
        // presenter's folder list.
        return presenter.getNumCells();
    }

    /**
     * Class defining basic controls needed to populate and interact with a single list-item cell.
     */
    public class ListViewItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView name;
        public final TextView date;
        public final ImageView imageview;
        public final NetworkImageView netImageView;

        /**
         * Constructor sets up a click listener for the card and all basic image and text views.
         * @param view The view to be used to inflate this custom object.
         */
        public ListViewItem(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_title);
            date = (TextView) view.findViewById(R.id.tv_date);
            imageview = (ImageView) view.findViewById(R.id.gimage);
            netImageView = (NetworkImageView) view.findViewById(R.id.netimage);
            // The overflow button is hidden once, when the holder is created, because folder cells
            // offer no menu. Nothing shows it again.
            view.findViewById(R.id.iv_overflow).setVisibility(View.GONE);
            view.setOnClickListener(this);

        }

        /**
         * Defines click behaviour to control any interaction response with the user.
         * @param v The view clicked, returned by the listener.
         */
        @Override
        public void onClick(View v) {
            // Sends the holder's adapter position as it is at click time, not the position it had
            // when it was bound.
            presenter.itemClicked(getAdapterPosition());
        }

    }
}
