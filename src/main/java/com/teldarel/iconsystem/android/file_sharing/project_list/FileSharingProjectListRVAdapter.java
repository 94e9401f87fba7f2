/*
 * Renders the presenter's list cells: the item count, each cell's view type and its content all
 * come from the presenter by position, and taps go back through presenter.cellClicked. View type 0
 * is an empty message, 1 a project row with name, status and icon, 2 a folder row without status,
 * and 3 a file row built from a separate layout with a network image. Cell content is a list of
 * image code or URL, name, and an optional status.
 */
package com.teldarel.iconsystem.android.file_sharing.project_list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.common.filesharing.projlist.FileSharingProjectListActivityPresenter;

import java.util.List;

class FileSharingProjectListRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps no data of its own, so the list changes only when the activity calls
     * notifyDataSetChanged after the presenter updates.
     */
    private final FileSharingProjectListActivityPresenter presenter;

    public FileSharingProjectListRVAdapter(FileSharingProjectListActivityPresenter _presenter) {
        this.presenter = _presenter;
    }

    @Override
    public int getItemViewType(int position) {
        return presenter.getViewType(position);
    }

    public int getItemCount() {
        return this.presenter.getNumCells();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The project-item layout is inflated for every type, including type 3, which builds its
        // holder from the file layout instead.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_file_share_project_list_item, parent, false);
        RecyclerView.ViewHolder vh;

        switch (viewType) {
            case 0:
                vh = new ListViewEmptyItem(v);
                break;
            case 1:
                vh = new ListViewProjectItem(v);
                break;
            case 2:
                vh = new ListViewFolderItem(v);
                break;
            case 3:
                View fV = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_file_share_file_list_item, parent, false);
                vh = new ListViewFileItem(fV);
                break;
            default:
                vh = null;
                break;
        }
        return vh;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<String> cellContent = this.presenter.getCellContent(position);
        // ListViewEmptyItem does not extend ProjectListView, so empty-message cells must return an
        // empty list to skip these casts.
        if (!cellContent.isEmpty()) {
            ((ProjectListView) holder).setImage(cellContent.get(0));
            ((ProjectListView) holder).setName(cellContent.get(1));
            // Status is set only for three-entry content; a two-entry folder or file cell leaves
            // the status view as it was.
            if (cellContent.size() == 3) {
                ((ProjectListView) holder).setStatus(cellContent.get(2));
            }
        }
    }

    /**
     * Keeps only the name view and hides status and image. It never registers a click listener, so
     * tapping it reaches no presenter call.
     */
    public class ListViewEmptyItem extends RecyclerView.ViewHolder {

        public final TextView name;

        public ListViewEmptyItem(View v) {
            super(v);
            this.name = v.findViewById(R.id.tv_name);
            v.findViewById(R.id.tv_status).setVisibility(View.GONE);
            v.findViewById(R.id.image).setVisibility(View.GONE);
        }
    }

    public class ListViewProjectItem extends ProjectListView {

        public ListViewProjectItem(View v) {
            super(v);
            this.name = v.findViewById(R.id.tv_name);
            this.status = v.findViewById(R.id.tv_status);
            this.imageView = v.findViewById(R.id.image);
        }
    }

    public class ListViewFolderItem extends ProjectListView {

        public ListViewFolderItem(View v) {
            super(v);
            this.name = v.findViewById(R.id.tv_name);
            v.findViewById(R.id.tv_status).setVisibility(View.GONE);
            this.imageView = v.findViewById(R.id.image);
        }
    }

    /**
     * The image view is a NetworkImageView, so this row loads its picture from a URL; imageView
     * stays null.
     */
    public class ListViewFileItem extends ProjectListView {

        public ListViewFileItem(View v) {
            super(v);
            this.name = v.findViewById(R.id.tv_name);
            v.findViewById(R.id.tv_status).setVisibility(View.GONE);
            this.netImageView = v.findViewById(R.id.image);
        }
    }

    /**
     * Each view field stays null unless a subclass assigns it; setName and setStatus skip null
     * views, so one holder class serves rows that lack a view.
     */
    private class ProjectListView extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView name;
        protected TextView status;
        protected ImageView imageView;
        protected NetworkImageView netImageView;

        public ProjectListView(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        public void setName(String name) {
            if (this.name != null) {
                this.name.setText(name);
            }
        }

        public void setStatus(String status) {
            if (this.status != null) {
                this.status.setText(status);
            }
        }

        /**
         * A value that parses as an integer is read as one of the presenter's IMAGE_TYPE codes and
         * picks a bundled drawable; an integer that matches no case leaves the image unchanged.
         * Any other value, such as a URL, throws NumberFormatException and is loaded into
         * netImageView with the app's shared image loader.
         */
        public void setImage(String url) {
            try {
                switch (Integer.parseInt(url)) {
                    case FileSharingProjectListActivityPresenter.IMAGE_TYPE_PROJECT:
                        this.imageView.setImageResource(R.drawable.ic_projects);
                        break;
                    case FileSharingProjectListActivityPresenter.IMAGE_TYPE_FOLDER:
                        this.imageView.setImageResource(R.drawable.folder);
                        break;
                    case FileSharingProjectListActivityPresenter.IMAGE_TYPE_PHOTO:
                        this.imageView.setImageResource(R.drawable.photo);
                        break;
                    case FileSharingProjectListActivityPresenter.IMAGE_TYPE_CERT:
                        this.imageView.setImageResource(R.drawable.index_folder);
                        break;
                    case FileSharingProjectListActivityPresenter.IMAGE_TYPE_RECYCLE:
                        this.imageView.setImageResource(R.drawable.recycle_bin);
                        break;
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                // Load image
                if (this.netImageView != null) {
                    this.netImageView.setImageUrl(url, AppController.getInstance().getImageLoader());
                }
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's position at the time of the tap, which is what
            // the presenter uses to find the cell.
            presenter.cellClicked(this.getAdapterPosition());
        }
    }
}
