/*
 * Lets the user save the current page as a favourite under a chosen folder, optionally together
 * with an offline copy of its response data. The URL, display name and type come from the
 * arguments. The offline payload comes from setData, and the offline checkbox appears only once
 * that data is present. Choosing a folder opens FavouriteFolderSelectDialogImpl, which reports
 * back through folderSelected. Select either adds a plain favourite or stores the offline response
 * first and records whether that worked.
 */
package com.teldarel.iconsystem.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.dialogs.favourite_folder_select.FavouriteFolderSelectDialogImpl;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.favourites.folderselect.FolderSelectedListener;
import com.teldarel.iconsystem.common.utils.FavouritesController;

public class AddFavouriteDialog extends DialogFragment implements FolderSelectedListener {

    private EditText name;
    private CheckBox offline, primaryInclude, secondaryInclude;
    private TextView folder;
    private String url, data;
    private int type;
    /**
     * Holds this fragment so the anonymous click listener can pass it as the
     * FolderSelectedListener. Inside that listener, this refers to the listener itself.
     */
    private AddFavouriteDialog mInstance;
    /**
     * Starts as the controller's first sub-group id each time the view is created, and is replaced
     * whenever folderSelected is called.
     */
    private Long thisGroupId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle b = getArguments();
        thisGroupId = FavouritesController.getInstance().getFirstSubId();
        mInstance = this;
        type = b.getInt("type", 0);
        url = b.getString("url");
        View v = inflater.inflate(R.layout.dialog_add_fav, container, false);
        folder = (TextView) v.findViewById(R.id.folder);
        folder.setText(FavouritesController.getInstance().getGroupName(thisGroupId));
        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavouriteFolderSelectDialogImpl dialog = new FavouriteFolderSelectDialogImpl();
                dialog.setListener(mInstance);
                dialog.show(getActivity().getSupportFragmentManager(), "fav_folder_select_dialog");
            }
        });
        name = (EditText) v.findViewById(R.id.name);
        name.setText(b.getString("display"));
        offline = (CheckBox) v.findViewById(R.id.cb_offline);
        // If setData was not called before the view was built, the offline option stays hidden.
        // Calling setData later makes it visible again.
        if (data == null) {
            offline.setVisibility(View.GONE);
        }
        primaryInclude = (CheckBox) v.findViewById(R.id.cb_primaryInclude);
        primaryInclude.setVisibility(View.GONE);
        secondaryInclude = (CheckBox) v.findViewById(R.id.cb_secondaryInclude);
        secondaryInclude.setVisibility(View.GONE);
        offline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Here b is the checked state, not the Bundle. The two include boxes are offered
                // only for types 0 to 3, and only while offline is ticked. Otherwise they are
                // unticked as well as hidden, so storeOffline cannot send a stale true.
                if (type >= 0 && type <= 3 && b) {
                    primaryInclude.setVisibility(View.VISIBLE);
                    secondaryInclude.setVisibility(View.VISIBLE);
                } else {
                    primaryInclude.setChecked(false);
                    primaryInclude.setVisibility(View.GONE);
                    secondaryInclude.setChecked(false);
                    secondaryInclude.setVisibility(View.GONE);
                }
            }
        });
        v.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is blank after trimming is rejected. The name that gets saved is the
                // untrimmed text.
                if (!name.getText().toString().trim().isEmpty()) {
                    if (offline.isChecked()) {
                        // The offline path stores and adds the favourite but shows no "Added"
                        // snack, unlike the plain path.
                        storeOffline();
                        getDialog().dismiss();
                    } else {
                        FavouritesController.getInstance().addFav(url, name.getText().toString(), type, thisGroupId);
                        getDialog().dismiss();
                        ((ActivityView) getActivity()).showSnack("Added to favourites");
                    }
                } else {
                    ((ActivityView) getActivity()).showSnack("Please enter a valid name");
                }
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return v;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void folderSelected(long id) {
        // Updates the label and the group id together, so the next save goes into the folder the
        // user picked.
        folder.setText(FavouritesController.getInstance().getGroupName(id));
        thisGroupId = id;
    }

    public void setData(String data) {
        this.data = data;
        if (offline != null) {
            offline.setVisibility(View.VISIBLE);
        }
    }

    private void storeOffline() {
        // Stores the response with the two include flags, then adds the favourite with the store's
        // boolean result. The favourite is added whether or not storing succeeded.
        boolean result = FavouritesController.getInstance().storeOfflineResponse((ActivityView) getActivity(), url, data, name.getText().toString(), type, primaryInclude.isChecked(), secondaryInclude.isChecked());
        FavouritesController.getInstance().addFav(url, name.getText().toString(), type, thisGroupId, result);
    }
}
