package com.teldarel.iconsystem.android.inbox.tasks.documentissued;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.inbox.tasks.documentissue.DocumentIssueFragment;
import com.teldarel.iconsystem.common.inbox.tasks.documentissue.DocumentIssueFragmentPresenter;
import com.teldarel.iconsystem.common.utils.FavouritesController;

import java.io.File;

/**
 * <p>Displays the Document Issued dialog.</p>
 * <p>Used to prompt the user to accept/deny the document request.</p>
 */
public class DocumentIssueDialog extends DialogFragment {

    /**
     * This is not carried in the arguments. setPresenter must be called before the dialog is
     * shown, because inflateGrid and Allow use it during and after onCreateView.
     */
    private DocumentIssueFragmentPresenter presenter;
    private int taskId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog that the system restores when the activity is recreated, on rotation say, has
        // no presenter, as setPresenter is not called again, so it is closed.
        if (presenter == null) {
            dismiss();
            return null;
        }
        // getArguments must be non-null; showDocIssued supplies these keys. taskId falls back to 0
        // when it is absent.
        Bundle args = getArguments();
        taskId = args.getInt("taskId", 0);
        View view = inflater.inflate(R.layout.dialog_document_issued_request, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("project"));
        ((TextView) view.findViewById(R.id.tv_user)).setText(args.getString("user") + ", " + args.getString("company"));
        // getString with a default also returns "" when the key maps to null, so isEmpty is
        // reached without a null check. An empty note hides its view.
        String note = args.getString("note", "");
        if(!note.isEmpty()) {
            ((TextView) view.findViewById(R.id.tv_notes)).setText(note);
        } else {
            view.findViewById(R.id.tv_notes).setVisibility(View.GONE);
        }

        inflateGrid((LinearLayout) view.findViewById(R.id.doc_grid_container));

        // Deny only closes the dialog; the presenter is not told.
        view.findViewById(R.id.deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocumentIssueDialog.this.getDialog().dismiss();
            }
        });

        view.findViewById(R.id.allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is updated before the dialog is dismissed.
                presenter.updateRequest(taskId);
                DocumentIssueDialog.this.getDialog().dismiss();
            }
        });

        // Ensures that the scroll view is at the top rather than defaulting to scrolled
        // down to whichever element is foremost in the hierarchy
        ((ScrollView) view.findViewById(R.id.scroll)).smoothScrollTo(0, 0);

        return view;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, so it belongs here and not
        // in onCreateView.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    public void setPresenter(DocumentIssueFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Creates and draws the documents grid.
     * 1. Calculates the number of columns depending on the size of the screen.
     * 2. Creates dynamically the GridView layout using the previously calculated params.
     * 3. Calculates the GridView actual height based on the calculated number of columns and the number of cells.
     * 4. Creates an Adapter and populates the grid view.
     *
     * @param parent the parent ViewGroup to add the views to.
     */
    private void inflateGrid(LinearLayout parent) {
        // The column count comes from the activity for a cell size of 400.
        int numColumns = ((ActivityView) getActivity()).getNumColumnsForCellSize(400);
        GridView gridview = new GridView(AppController.getInstance().getCurrentActivity()); // create a new grid view element to add

        // Layout params must be set here first, otherwise getLayoutParams() further down would
        // return null.
        gridview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        gridview.setPadding(10, 10, 10, 10);
        gridview.setNumColumns(numColumns);
        gridview.setColumnWidth(GridView.AUTO_FIT);
        // this would define the distance between the cells vertically
        gridview.setVerticalSpacing(0);
        // this would define the distance between the cells horizontally
        gridview.setHorizontalSpacing(0);
        // this would define how cell content should be placed in the container which is larger than the cell content
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // this would produce an infinite vertical scroll. We don't want that
        gridview.setScrollContainer(false);

        float scale = AppController.getInstance().getCurrentActivity().getResources().getDisplayMetrics().density;
        // Each row is 135 dp converted to pixels. With density 2.0 a row is 270 px.
        float globalCellHeight = 135 * scale;
        // 0d forces floating-point division so ceil rounds up. For example, 7 docs in 3 columns
        // give 3 rows, which is 810 px at density 2.0. No docs give a height of 0.
        int numRows =  (int) Math.ceil((0d + presenter.getNumDocs()) / numColumns);
        gridview.getLayoutParams().height = Math.round(numRows * globalCellHeight);

        gridview.setAdapter(new DocsGridAdapter(presenter)); // set the adapter
        parent.addView(gridview); // add the gridview to the parent
    }

    /**
     * DocsGridAdapter extends {@link BaseAdapter} to host docs in a grid view.
     */
    private class DocsGridAdapter extends BaseAdapter {
        private final DocumentIssueFragmentPresenter presenter;

        public DocsGridAdapter(DocumentIssueFragmentPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public int getCount() {
            return presenter.getNumDocs();
        }
        @Override
        public Object getItem(int position) {
            // The item is just its position; every value is read from the presenter by index.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh view is inflated on each call; convertView is not reused.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 1. inflate the doc layout
            View itemview = View.inflate(getActivity(), R.layout.grid_doc_grid_view_item, null);
            // 2. set the title
            ((TextView)itemview.findViewById(R.id.tv_title)).setText(presenter.getDocTitle(position));
            // 3. load the doc icon
            NetworkImageView nv = ((NetworkImageView)itemview.findViewById(R.id.netimage));
            View gv = itemview.findViewById(R.id.gimage);
            // gimage is hidden so only the network icon shows.
            gv.setVisibility(View.GONE);
            nv.setImageUrl(presenter.getDocIcon(position), AppController.getInstance().getImageLoader());
            // 4. inflate the overflow menu
            itemview.findViewById(R.id.iv_overflow).setVisibility(View.GONE);
            (itemview.findViewById(R.id.iv_overflow)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    overFlowClicked(position, view);
                }
            });
            // 5. open the doc
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.downloadFile(presenter.getDocUrl(position));
                }
            });
            // 6. return the view
            return itemview;
        }

        /**
         * Shows the overflow menu for a document.
         *
         * @param position the location in the grid.
         * @param v the view the menu is anchored to.
         */
        private void overFlowClicked(final int position, View v) {
            PopupMenu popup = new PopupMenu(AppController.getInstance().getCurrentActivity(), v);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.projdocs_c_details: //show details
                            presenter.getFileDetails(position);
                            return true;
                        case R.id.projdocs_c_fav: //fav button
                            presenter.addDocToFavourites(presenter.getDocTitle(position), presenter.getDocUrl(position));
                            return true;
                        case R.id.projdocs_c_save: //save button
                            //check if external storage can be used
                            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            // The public Downloads directory is null when external storage can't
                            // be used. mkdirs makes sure it exists before the folder picker opens.
                            if (path != null) {
                                path.mkdirs();

                                ((DocumentIssueFragment) presenter.getFragment()).showSystemFolderSelectDialog(presenter.getDocUrl(position));
                            } else {
                                presenter.getActivity().showSnack("Unable to save files as IconSystem cannot access external storage.");
                            }
                            return true;
                    }
                    // Items not handled here return false so the click is passed on.
                    return false;
                }
            });
            // The favourite item's title is set after inflating, toggled by whether the URL is
            // already a favourite.
            popup.getMenuInflater().inflate(R.menu.projdocs_context, popup.getMenu());
            //set Text of Add/Remove Fav
            if (!FavouritesController.getInstance().isFav(presenter.getDocUrl(position))) {
                popup.getMenu().findItem(R.id.projdocs_c_fav).setTitle("Add to favourites");
            } else {
                popup.getMenu().findItem(R.id.projdocs_c_fav).setTitle("Remove from favourites");
            }
            popup.show();
        }
    }
}
