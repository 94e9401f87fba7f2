/*
 * Binds the presenter's document and folder cells to cards in the documents recycler view. Every
 * position gets the view type the presenter reports: 0 for list cards, anything else for grid
 * cards. Switching the presenter's mode therefore changes which card layout is inflated. Binding
 * fills the title, an optional date, and either a bundled folder icon or a network thumbnail. A
 * tap on a card goes to the presenter. A tap on its overflow icon stores the position in the
 * fragment and opens a file or folder popup, whose favourite entry is labelled by looking up the
 * same keys the fragment uses.
 */
package com.teldarel.iconsystem.android.projects.documents;

import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.projects.ProjectActivityImpl;
import com.teldarel.iconsystem.common.projects.documents.DocumentsProjectFragment;
import com.teldarel.iconsystem.common.projects.documents.DocumentsProjectFragmentPresenter;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

class ProjectDocumentsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Source of all cell data, the cell type and the owning fragment; the adapter keeps no list of
     * its own.
     */
    private final DocumentsProjectFragmentPresenter presenter;

    public ProjectDocumentsRVAdapter(DocumentsProjectFragmentPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so all rows share one layout at a time.
        return presenter.getCellType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 inflates the list card, which has a date field; any other type inflates the grid
        // card, which binds no date view.
        if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.card_doc_list_item, parent, false);
            holder = new ProjectDocumentsRVAdapter.ListItem(view);
        }
        else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.card_doc_grid_view_item, parent, false);
            holder = new GridItem(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every holder created here is a Card subclass, so this cast holds.
        Card card = (Card)holder;
        card.setName(presenter.getCellLabel(position));
        String date = presenter.getCellDate(position);
        // getCellDate must not return null, since isEmpty is called on it; an empty date hides the
        // date view.
        if(date.isEmpty()){ card.setDateVis(false); }
        else{ card.setDateVis(true); card.setDate(date); }
        String type = presenter.getFolderType(position);
        // An empty folder type shows the network image loaded from the cell's URL and hides the
        // bundled icon; a non-empty type does the reverse. getFolderType must not return null.
        if(type.isEmpty()){
            card.setImageVis(false);
            card.setNetImageVis(true);
            card.setImageUrl(presenter.getCellImageUrl(position));
        }
        else {
            card.setImageVis(true);
            card.setNetImageVis(false);
            // Matched case-insensitively by substring in this order, so a type containing both
            // "recycle" and "photo" gets the recycle bin. "certificates" and "indexed" share the
            // index-folder icon, and any other type gets the plain folder.
            if (type.toLowerCase().contains("recycle")) {
                card.setImage(R.drawable.recycle_bin);
            }else if (type.toLowerCase().contains("photo")) {
                card.setImage(R.drawable.photo);
            }else if (type.toLowerCase().contains("certificates")) {
                card.setImage(R.drawable.index_folder);
            }else if (type.toLowerCase().contains("indexed")) {
                card.setImage(R.drawable.index_folder);
            }else {
                card.setImage(R.drawable.folder);
            }
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getNumCells();
    }

    /**
     * Base holder: subclasses fill the view fields, and each setter skips a null field, so a grid
     * card with no date view binds without errors.
     */
    private class Card extends RecyclerView.ViewHolder implements View.OnClickListener{

        protected TextView date;
        protected TextView name;
        protected ImageView image;
        protected ImageView overflow;
        protected NetworkImageView netImage;

        public Card(View itemView) {
            super(itemView);
            // The whole card and its overflow icon both send clicks to onClick, which tells them
            // apart by view id.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_overflow) {
                // getAdapterPosition gives the holder's current position, which is NO_POSITION
                // (-1) while a layout is pending.
                showOverFlow(getAdapterPosition(), v);
            }
            else {
                presenter.itemClicked(getAdapterPosition());
            }
        }

        public void setName(String name){ if(this.name != null){ this.name.setText(name); } }
        public void setDate(String date){ if(this.date != null){ this.date.setText(date); } }
        public void setImage(int image){ if(this.image != null){ this.image.setImageResource(image); } }
        public void setImageUrl(String url){ if(this.netImage != null){ this.netImage.setImageUrl(url, AppController.getInstance().getImageLoader()); } }
        public void setDateVis(boolean vis){ if(date != null){ if(vis){ date.setVisibility(View.VISIBLE); } else { date.setVisibility(View.GONE); } } }
        public void setImageVis(boolean vis){ if(image != null){ if(vis){ image.setVisibility(View.VISIBLE); } else { image.setVisibility(View.GONE); } } }
        public void setNetImageVis(boolean vis){ if(netImage != null){ if(vis){ netImage.setVisibility(View.VISIBLE); } else { netImage.setVisibility(View.GONE); } } }
    }

    public class GridItem extends Card{

        public GridItem(View v){
            super(v);

            // No date view is looked up here, so date stays null for grid cards.
            name = (TextView) v.findViewById(R.id.tv_title);
            image = (ImageView) v.findViewById(R.id.gimage);
            netImage = (NetworkImageView) v.findViewById(R.id.netimage);
            overflow = (ImageView) v.findViewById(R.id.iv_overflow);
            // Registering the card itself routes overflow taps into onClick with the overflow view
            // as the argument.
            overflow.setOnClickListener(this);
        }
    }

    public class ListItem extends Card{

        public ListItem(View v){
            super(v);

            name = (TextView) v.findViewById(R.id.tv_title);
            date = (TextView) v.findViewById(R.id.tv_date);
            image = (ImageView) v.findViewById(R.id.gimage);
            netImage = (NetworkImageView) v.findViewById(R.id.netimage);
            overflow = (ImageView) v.findViewById(R.id.iv_overflow);
            overflow.setOnClickListener(this);
        }
    }

    /**
     * OVERFLOW MENU
     */

    private void showOverFlow(int pos, View v){
        //show the popup menu
        ((DocumentsProjectFragment)presenter.getFragment()).setItemClickedPos(pos);
        // The position was stored in the fragment just before, so its onMenuItemClick acts on this
        // item; the popup is anchored to the tapped overflow view.
        PopupMenu popup = new PopupMenu(AppController.getInstance().getCurrentActivity() , v);
        // When the presenter reports that no file menu applies, the folder menu is built;
        // otherwise the file menu is built.
        if (!presenter.shouldShowFilePopMenu(pos)) {
            // Same folder key as the fragment builds; this cast needs the fragment's host to be a
            // ProjectActivityImpl.
            String target = ((ProjectActivityImpl)(((Fragment)presenter.getFragment()).getActivity())).getProjectId() + "-SPLIT-" + (presenter.getFolderId(pos));
            popup.getMenuInflater().inflate(R.menu.projdocs_folder_context, popup.getMenu());
            // Menu clicks go to the fragment, so the presenter's fragment must be a
            // DocumentsProjectFragmentImpl.
            popup.setOnMenuItemClickListener((DocumentsProjectFragmentImpl)presenter.getFragment());
            // The title follows the current favourite state, so the same item either adds or
            // removes the favourite.
            if (!FavouritesController.getInstance().isFav(target)) { popup.getMenu().findItem(R.id.projdocs_c_folder_fav).setTitle("Add to favourites"); } else { popup.getMenu().findItem(R.id.projdocs_c_folder_fav).setTitle("Remove from favourites"); }
        }
        else {
            // A file's favourite state is looked up by the same download URL the fragment adds and
            // removes it under.
            final String target = NetworkCalls.getInstance().getSiteUrl() + "/projects/popups/download.asp?isMobileApp=1&FileID=" + (presenter.getFileId(pos));
            popup.getMenuInflater().inflate(R.menu.projdocs_context, popup.getMenu());
            popup.setOnMenuItemClickListener((DocumentsProjectFragmentImpl)presenter.getFragment());
            // Labels the file entry the same way, using the download-URL key built just above.
            if (!FavouritesController.getInstance().isFav(target)) { popup.getMenu().findItem(R.id.projdocs_c_fav).setTitle("Add to favourites"); } else { popup.getMenu().findItem(R.id.projdocs_c_fav).setTitle("Remove from favourites"); }
        }
        popup.show();
    }
}
