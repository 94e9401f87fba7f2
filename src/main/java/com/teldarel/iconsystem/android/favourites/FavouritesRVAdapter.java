package com.teldarel.iconsystem.android.favourites;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.common.favourites.FavouritesActivity;
import com.teldarel.iconsystem.common.favourites.FavouritesActivityPresenter;
import com.teldarel.iconsystem.common.utils.FavouritesController;

/**
 *  Adapter used to populate the list view of the favourites activity.
 */
class FavouritesRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FavouritesActivityPresenter presenter;

    /**
     * Constructor setups the presenter.
     * @param presenter The presenter which should be used to get and control cell interaction info.
     */
    public FavouritesRVAdapter(FavouritesActivityPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Abstract override, get the layout type from the presenter.
     * @param position Position of the layout type to return.
     * @return A layout type from the presenter state.
     */
    @Override
    public int getItemViewType(int position) {
        // Every position returns the current layout as its view type. After a layout switch,
        // RecyclerView therefore creates holders of the other class instead of reusing old ones.
        return presenter.getLayout();
    }

    /**
     * Build a new view holder with the relevant view type depending on the current layout the user
     * has selected.
     * @param parent Parent of the inflate.
     * @param viewType View type of the inflate, 0 for a list item, otherwise a grid item.
     * @return The created view holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fav_list_item,
                    parent, false);
            viewHolder = new ListViewItem(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fav_grid_view_item,
                    parent, false);
            viewHolder = new GridViewItem(v);
        }
        return viewHolder;
    }

    /**
     * Passes the line of text at a specific position to the card. Also sets the icon type and shows
     * any offline saved favourites.
     * @param holder ViewHolder to populate.
     * @param position Position of this item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // data[0] holds the type code and data[1] the label. data[2] is read only when an icon is
        // chosen, and "0" there means not saved offline.
        String[] data = presenter.getCellContent(position);
        // An empty type code gives no icon. A non-numeric code makes parseInt throw
        // NumberFormatException.
        int i = data[0].isEmpty() ? 0 : Integer.parseInt(data[0]);
        int icon = 0;
        if (!data[0].isEmpty()) {
            // -1 maps to folder and any other value below 4 to ic_fav_spec. 4, 5 and 6 map to
            // ic_fav_project, ic_fav_folder and ic_fav_doc. Codes above 6 leave icon at 0, the
            // same as an empty code.
            if (i == FavouritesController.TYPE_FAVOURITES_FOLDER) {
                icon = R.drawable.folder;
            } else if (i < 4) {
                icon = R.drawable.ic_fav_spec;
            } else if (i == FavouritesController.TYPE_PROJECT) {
                icon = R.drawable.ic_fav_project;
            } else if (i == FavouritesController.TYPE_PROJECT_FOLDER) {
                icon = R.drawable.ic_fav_folder;
            } else if (i == FavouritesController.TYPE_DOC) {
                icon = R.drawable.ic_fav_doc;
            }
        }

        // Branches on the holder's actual class, which must match what onCreateViewHolder built
        // for it.
        if (holder.getClass() == ListViewItem.class) {
            ListViewItem l = (ListViewItem) holder;
            l.name.setText(data[1]);
            l.date.setVisibility(View.GONE); //Clear unneeded detail
            // With no icon the cell shows only its label. The overflow is hidden too, so no menu
            // can be opened for it.
            if (icon==0){
                l.imageview.setVisibility(View.GONE);
                l.overflow.setVisibility(View.GONE);
                l.offlineIcon.setVisibility(View.GONE);
            }else {
                l.imageview.setVisibility(View.VISIBLE);
                l.overflow.setVisibility(View.VISIBLE);
                l.imageview.setImageDrawable(AppController.getInstance().getBaseContext().getResources().getDrawable(icon));
                // Folders (-1) never show the offline marker. Visibility is set on each bind
                // because holders come back with the previous cell's state.
                if(i != FavouritesController.TYPE_FAVOURITES_FOLDER && !data[2].equals("0")) {
                    l.offlineIcon.setVisibility(View.VISIBLE);
                } else {
                    l.offlineIcon.setVisibility(View.GONE);
                }
            }
        } else {
            GridViewItem g = (GridViewItem) holder;
            g.name.setText(data[1]);
            if (icon==0){
                g.imageview.setVisibility(View.GONE);
                g.overflow.setVisibility(View.GONE);
                g.offlineIcon.setVisibility(View.GONE);
            }else {
                g.imageview.setVisibility(View.VISIBLE);
                g.overflow.setVisibility(View.VISIBLE);
                g.imageview.setImageDrawable(AppController.getInstance().getBaseContext().getResources().getDrawable(icon));
                if(i != FavouritesController.TYPE_FAVOURITES_FOLDER && !data[2].equals("0")) {
                    g.offlineIcon.setVisibility(View.VISIBLE);
                } else{
                    g.offlineIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Get the number of cells.
     * @return Number of cells.
     */
    @Override
    public int getItemCount() {
        return presenter.getNumCells();
    }

    /**
     * Class defining basic controls needed to populate and interact with a single list-item view cell.
     */
    public class ListViewItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView name;
        public final TextView date;
        public final ImageView imageview;
        public final ImageView offlineIcon;
        public final ImageView overflow;


        /**
         * Constructor sets up a click listener for the card, the overflow icon and all basic image
         * and text views.
         * @param view The view to be used to inflate this custom object.
         */
        public ListViewItem(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_title);
            date = (TextView) view.findViewById(R.id.tv_date);
            imageview = (ImageView) view.findViewById(R.id.gimage);
            // The network image is hidden once, at creation. Favourite cells use only the local
            // icon.
            view.findViewById(R.id.netimage).setVisibility(View.GONE);
            overflow = (ImageView) view.findViewById(R.id.iv_overflow);
            offlineIcon = (ImageView) view.findViewById(R.id.offlineAvailable);
            view.setOnClickListener(this);
            // The card and the overflow button share this listener, and onClick tells them apart
            // by view id.
            view.findViewById(R.id.iv_overflow).setOnClickListener(this);
        }

        /**
         * Defines click behaviour to control any interaction response with the user. Here, separate
         * cases are handled depending on if the overflow or the cell itself is clicked.
         * @param v The view clicked, returned by the listener.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_overflow) {
                showOverFlow(getAdapterPosition(), v);
            } else {
                presenter.cellClicked(getAdapterPosition());
            }
        }
    }

    /**
     * Class defining basic controls needed to populate and interact with a single grid-view cell.
     */
    public class GridViewItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView name;
        public final ImageView imageview;
        public final ImageView offlineIcon;
        public final ImageView overflow;

        /**
         * Constructor sets up a click listener for the card, the overflow icon and all basic image
         * and text views.
         * @param view The view to be used to inflate this custom object.
         */
        public GridViewItem(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_title);
            imageview = (ImageView) view.findViewById(R.id.gimage);
            view.findViewById(R.id.netimage).setVisibility(View.GONE);
            overflow = (ImageView) view.findViewById(R.id.iv_overflow);
            offlineIcon = (ImageView) view.findViewById(R.id.offlineAvailable);
            view.setOnClickListener(this);
            view.findViewById(R.id.iv_overflow).setOnClickListener(this);
        }

        /**
         * Defines click behaviour to control any interaction response with the user. Here, separate
         * cases are handled depending on if the overflow or the cell itself is clicked.
         * @param v The view clicked, returned by the listener.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_overflow) {
                showOverFlow(getAdapterPosition(), v);
            } else {
                presenter.cellClicked(getAdapterPosition());
            }
        }
    }

    /**
     * Show a pop up menu using a context menu.
     * @param i Item position clicked.
     * @param v Overflow view that was clicked.
     */
    private void showOverFlow(int i, View v) {
        // No menu is built when the presenter disallows overflow.
        if (!presenter.shouldShowOverflow()) return;
        PopupMenu popupMenu = new PopupMenu(AppController.getInstance().getCurrentActivity(), v);
        // The checks run in order: groups first, then items already offline get the update menu,
        // then items that can be made offline. Anything else gets the plain item menu.
        if (presenter.isGroup(i)) {
            popupMenu.getMenuInflater().inflate(R.menu.fav_groups_context, popupMenu.getMenu());
        } else if (presenter.isAvailableOffline(i)) {
            popupMenu.getMenuInflater().inflate(R.menu.fav_item_context_update_offline, popupMenu.getMenu());
        } else if(presenter.canBeAvailableOffline(i)) {
            popupMenu.getMenuInflater().inflate(R.menu.fav_item_context_make_available, popupMenu.getMenu());
        } else {
            popupMenu.getMenuInflater().inflate(R.menu.fav_item_context, popupMenu.getMenu());
        }
        ((FavouritesActivity)presenter.getActivity()).setItemClickedPos(i);
        // presenter.getActivity() must be a FavouritesActivityImpl, or this cast throws
        // ClassCastException.
        popupMenu.setOnMenuItemClickListener((FavouritesActivityImpl) presenter.getActivity());
        popupMenu.show();
    }
}
