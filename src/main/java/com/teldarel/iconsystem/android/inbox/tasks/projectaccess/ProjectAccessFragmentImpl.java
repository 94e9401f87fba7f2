/*
 * Shows project access requests in a list and opens a dialog to decide on one. On view creation it
 * builds a presenter bound to the host activity and this fragment, then hands that presenter to
 * the list adapter, which reads every row from it. A pending notification id stored on
 * AppController is opened once and then cleared. When the presenter calls
 * showProjectAccessRequest, the request's labels and ids go into a dialog's arguments and the
 * dialog shares the same presenter.
 */
package com.teldarel.iconsystem.android.inbox.tasks.projectaccess;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.inbox.tasks.projectaccess.ProjectAccessFragment;
import com.teldarel.iconsystem.common.inbox.tasks.projectaccess.ProjectAccessFragmentPresenter;

public class ProjectAccessFragmentImpl extends FragmentViewImpl implements ProjectAccessFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setType(0);
        super.onCreateView(inflater, container, savedInstanceState);

        View mainView = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);

        // The host activity must be a TabbedActivityView or this cast throws. The presenter is set
        // before the adapter is built, because the adapter reads it back through getPresenter.
        setPresenter(new ProjectAccessFragmentPresenter((TabbedActivityView) getActivity(), this));
        rcView = (RecyclerView) mainView.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcView.setAdapter(new ProjectAccessRVAdapter((ProjectAccessFragmentPresenter) getPresenter()));

        // A value of -1 means nothing is pending. A pending id is opened once and reset, so
        // recreating the view does not open it again; for example 42 leads to openMessage(42) and
        // then to -1.
        if (AppController.getInstance().notificationId > -1) {
            ((ProjectAccessFragmentPresenter) getPresenter()).openMessage(AppController.getInstance().notificationId);
            AppController.getInstance().notificationId = -1;
        }

        return mainView;
    }

    @Override
    public void showHelp() {
        ((ActivityView) getActivity()).showHelp("A list of Project Access Requests broken down by project, pressing an item will display more options");
    }

    @Override
    public void showProjectAccessRequest(String projectName, String userName, String userCompany, int taskId, int userId, int projectId) {
        ProjectRequestDialog dialog = new ProjectRequestDialog();

        // These keys must match the ones ProjectRequestDialog reads in onCreateView.
        Bundle args = new Bundle();
        args.putString("project", projectName);
        args.putString("user", userName);
        args.putString("company", userCompany);
        args.putInt("taskId", taskId);
        args.putInt("userId", userId);
        args.putInt("projectId", projectId);
        dialog.setArguments(args);

        // The presenter is passed by reference, not through the arguments, so a dialog the system
        // recreates has none and closes itself.
        dialog.setPresenter((ProjectAccessFragmentPresenter) getPresenter());
        dialog.show(getActivity().getSupportFragmentManager(), "access_request_dialog");
    }
}
