/*
 * Dialog for choosing a folder on device storage. It uses the same layout as the favourites folder
 * dialog and forwards the up, add folder, select and cancel buttons to a
 * SystemFolderSelectDialogPresenter. Unlike that dialog, it sets no list adapter itself; the
 * presenter supplies one through setRcAdapter and updates the crumb through setNavCrumb.
 * setListener must be called before the view is built, because the listener is passed to the
 * presenter there.
 */
package com.teldarel.iconsystem.android.system_folder_select;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarel.iconsystem.R;

/**
 * Dialog to pick a folder on the device's storage; the browsing is done by
 * {@link SystemFolderSelectDialogPresenter}.
 */
public class SystemFolderSelectDialog extends DialogFragment {

    private SystemFolderSelectDialogPresenter.SystemFolderSelectedListener listener;
    private TextView navCrumb;
    private RecyclerView rcView;

    public SystemFolderSelectDialog() {
    }

    /**
     * Call this before showing the dialog; the listener goes to the presenter when the view is
     * created.
     */
    public void setListener(SystemFolderSelectDialogPresenter.SystemFolderSelectedListener listener) {
        this.listener = listener;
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
        rcView = (RecyclerView) v.findViewById(R.id.RCView);
        // The list gets its layout manager here but no adapter, so it shows nothing until
        // setRcAdapter is called.
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The presenter is built only after navCrumb and rcView are found, so setNavCrumb and
        // setRcAdapter already work while it is being built.
        final SystemFolderSelectDialogPresenter presenter = new SystemFolderSelectDialogPresenter(this, listener);
        v.findViewById(R.id.up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.upPressed();
            }
        });
        // The button id comes from the shared layout; here it asks the presenter to create a
        // folder.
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

    /**
     * Like setRcAdapter, this works only after onCreateView has found the views; before that it
     * throws a NullPointerException.
     */
    public void setNavCrumb(String crumb) {
        navCrumb.setText(crumb);
    }

    public void setRcAdapter(SystemFolderSelectRVAdapter adapter) {
        rcView.setAdapter(adapter);
    }
}
