/*
 * Dialog for choosing a favourites folder; the click handlers and the list forward user actions to
 * a FavouriteFolderSelectDialogPresenter. The presenter drives the view back through setNavCrumb,
 * refresh, setGroup, showSnack, showAddGroupDialog and dismissDialog. The listener must be set
 * before the dialog builds its view, because it is handed to the presenter there. The dialog keeps
 * the folder currently shown in group, so the presenter reads and writes it through getGroup and
 * setGroup.
 */
package com.teldarel.iconsystem.android.dialogs.favourite_folder_select;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.TextEntryDialogListener;
import com.teldarel.iconsystem.common.favourites.folderselect.FavouriteFolderSelectDialog;
import com.teldarel.iconsystem.common.favourites.folderselect.FavouriteFolderSelectDialogPresenter;
import com.teldarel.iconsystem.common.favourites.folderselect.FolderSelectedListener;
import com.teldarel.iconsystem.common.utils.FavouritesController;

/**
 * Dialog to pick a favourites folder, starting at the root; the rules are the presenter's.
 */
public class FavouriteFolderSelectDialogImpl extends DialogFragment implements FavouriteFolderSelectDialog {

    private FolderSelectedListener listener;
    /**
     * Stays at -1 until setGroup is called, so getGroup returns -1 before the presenter stores a
     * folder.
     */
    private long group = -1;
    private TextView navCrumb;
    private RecyclerView rcView;

    public FavouriteFolderSelectDialogImpl() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog that the system restores when the activity is recreated, on rotation say, has
        // no listener, as setListener is not called again, so it is closed.
        if (listener == null) {
            dismiss();
            return null;
        }
        View v = inflater.inflate(R.layout.dialog_folder_select, container, false);
        navCrumb = (TextView) v.findViewById(R.id.navCrumbLabel);
        // The crumb starts with the name FavouritesController gives for group 0, the starting
        // folder; later crumbs come through setNavCrumb.
        navCrumb.setText(FavouritesController.getInstance().getGroupName(0L));
        // Each time the view is built, a new presenter is made. Being final, it can be captured by
        // the click handlers below.
        final FavouriteFolderSelectDialogPresenter presenter = new FavouriteFolderSelectDialogPresenter(this, listener);
        rcView = (RecyclerView) v.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter takes its rows from the same presenter the buttons use, so actions on rows
        // and on buttons share one state.
        rcView.setAdapter(new FavouriteFolderSelectRVAdapter(presenter));

        v.findViewById(R.id.up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.upPressed();
            }
        });
        // The add_folder button asks the presenter, which may then call showAddGroupDialog to get
        // a name.
        v.findViewById(R.id.add_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.addGroupPressed();
            }
        });
        v.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.selectPressed();
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void setListener(FolderSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * setNavCrumb and refresh use views found in onCreateView. Calling them before the view exists
     * throws a NullPointerException.
     */
    @Override
    public void setNavCrumb(String crumb) {
        navCrumb.setText(crumb);
    }

    @Override
    public void refresh() {
        rcView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The host activity must implement ActivityView, or this cast throws ClassCastException; the
     * snack shows in the activity, not in the dialog.
     */
    @Override
    public void showSnack(String text) {
        ((ActivityView) getActivity()).showSnack(text);
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    /**
     * The text entry dialog opens with the title Add Group and an empty field; the typed name goes
     * to the given listener.
     */
    @Override
    public void showAddGroupDialog(TextEntryDialogListener listener) {
        ((ActivityView) getActivity()).showEditTextDialog("Add Group", "", listener, 0);
    }

    @Override
    public void setGroup(long group) {
        this.group = group;
    }

    @Override
    public long getGroup() {
        return group;
    }
}
