/*
 * Shows a single access request as a dialog and sends the decision to the presenter. Labels and
 * ids come from the arguments set by ProjectAccessFragmentImpl, and the role choices come from the
 * presenter. Deny sends the decision without a role, while allow turns the selected spinner
 * position into a role id through the presenter. Either button sends the typed note and closes the
 * dialog. setPresenter must be called before the dialog is shown.
 */
package com.teldarel.iconsystem.android.inbox.tasks.projectaccess;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.custom_views.CustomSpinner;
import com.teldarel.iconsystem.common.inbox.tasks.projectaccess.ProjectAccessFragmentPresenter;

public class ProjectRequestDialog extends DialogFragment{
    private ProjectAccessFragmentPresenter presenter;
    private CustomSpinner roleSpin;
    private EditText noteET;
    /**
     * These are read from the arguments in onCreateView and captured by the button handlers.
     */
    private int taskId, userId, projectId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog that the system restores when the activity is recreated, on rotation say, has
        // no presenter, as setPresenter is not called again, so it is closed.
        if (presenter == null) {
            dismiss();
            return null;
        }
        Bundle args = getArguments();
        // A missing key falls back to 0.
        taskId = args.getInt("taskId", 0);
        userId = args.getInt("userId", 0);
        projectId = args.getInt("projectId", 0);

        View mainView = inflater.inflate(R.layout.dialog_project_access_request, container, false);

        noteET = (EditText) mainView.findViewById(R.id.et_note);

        ((TextView) mainView.findViewById(R.id.title)).setText(args.getString("project"));
        ((TextView) mainView.findViewById(R.id.tv_user)).setText(args.getString("user") + ", " + args.getString("company"));

        roleSpin = (CustomSpinner) mainView.findViewById(R.id.sp_role);
        // Spinner positions line up with the presenter's role list, which is why getRoleId can map
        // a selected position back to a role id.
        ArrayAdapter<String> roleAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, presenter.getRoleNames());
        roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roleSpin.setAdapter(roleAdapter);

        mainView.findViewById(R.id.deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deny sends role id 0 together with the note text.
                presenter.updateRequest(projectId, userId, taskId, false, 0, noteET.getText().toString());
                getDialog().dismiss();
            }
        });
        mainView.findViewById(R.id.allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user picks the third role, the spinner position is 2 and getRoleId(2)
                // gives the role id that is sent with the approval.
                presenter.updateRequest(projectId, userId, taskId, true, presenter.getRoleId(roleSpin.getSelectedItemPosition()), noteET.getText().toString());
                getDialog().dismiss();
            }
        });

        return mainView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the window gets its content. Here it runs before
        // DialogFragment attaches the view from onCreateView, which removes the title bar.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * This must be called before show, or onCreateView finds no presenter and dismisses the
     * dialog.
     */
    public void setPresenter(ProjectAccessFragmentPresenter presenter) {
        this.presenter = presenter;
    }
}
