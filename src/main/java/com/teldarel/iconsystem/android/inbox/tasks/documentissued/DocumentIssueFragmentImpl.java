/*
 * Lists Document Issued tasks grouped by project, in a recycler view driven by a
 * DocumentIssueFragmentPresenter through DocumentIssueRVAdapter. The presenter calls back into
 * this view in two ways: showDocIssued opens a DocumentIssueDialog for one request, and
 * showSystemFolderSelectDialog starts a save by asking for a folder. The document URL is held in a
 * field between that request and the folderSelected callback, which then starts the download into
 * the chosen folder. A notification id pending in AppController is opened once when the view is
 * created.
 */
package com.teldarel.iconsystem.android.inbox.tasks.documentissued;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.FragmentViewImpl;
import com.teldarel.iconsystem.android.system_folder_select.SystemFolderSelectDialog;
import com.teldarel.iconsystem.android.system_folder_select.SystemFolderSelectDialogPresenter;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.TabbedActivityView;
import com.teldarel.iconsystem.common.inbox.tasks.documentissue.DocumentIssueFragment;
import com.teldarel.iconsystem.common.inbox.tasks.documentissue.DocumentIssueFragmentPresenter;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import java.io.File;

/**
 * <p>Concrete implementation of the DocumentIssueFragment's view.</p>
 * <p>Implements behaviors specific to the Android platform.</p>
 */
public class DocumentIssueFragmentImpl extends FragmentViewImpl implements DocumentIssueFragment, SystemFolderSelectDialogPresenter.SystemFolderSelectedListener {

    /**
     * URL of the document being saved. It is set by showSystemFolderSelectDialog and read by
     * folderSelected, so a second save request made before a folder is picked replaces it.
     */
    private String docUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setType(1);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.generic_recycler_view_layout, container, false);
        setPresenter(new DocumentIssueFragmentPresenter((TabbedActivityView) getActivity(), this));
        rcView = (RecyclerView) view.findViewById(R.id.RCView);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcView.setAdapter(new DocumentIssueRVAdapter((DocumentIssueFragmentPresenter) getPresenter()));

        // A pending id above -1 is opened once and then reset, so recreating the fragment does not
        // reopen it.
        if (AppController.getInstance().notificationId > -1) {
            ((DocumentIssueFragmentPresenter) getPresenter()).openMessage(AppController.getInstance().notificationId);
            AppController.getInstance().notificationId = -1;
        }

        return view;
    }

    @Override
    public void showHelp() {
        ((ActivityView) getActivity()).showHelp("A list of Document Issued notifications broken down by project, pressing an item will display more options");
    }

    @Override
    public void showDocIssued(String projectName, String user, String company, int taskId, int userId, String note, int projectId) {
        DocumentIssueDialog dialog = new DocumentIssueDialog();

        Bundle args = new Bundle();
        args.putString("project", projectName);
        args.putString("user", user);
        args.putString("company", company);
        args.putInt("taskId", taskId);
        args.putInt("userId", userId);
        args.putInt("projectId", projectId);
        args.putString("note", note);

        dialog.setArguments(args);
        // The presenter is passed by setter rather than in the bundle. When the system restores
        // the dialog on its own, the presenter is null and the dialog dismisses itself.
        dialog.setPresenter((DocumentIssueFragmentPresenter) getPresenter());
        dialog.show(getActivity().getSupportFragmentManager(), "doc_issued_dialog");
    }

    @Override
    public void showSystemFolderSelectDialog(String url) {
        docUrl = url;

        SystemFolderSelectDialog dialogFrag = new SystemFolderSelectDialog();
        dialogFrag.setListener(this);
        dialogFrag.show(getActivity().getSupportFragmentManager(), "fav_folder_select_dialog");
    }

    /**
     * The download dialog, the opening flag and the download locks are all set on the host
     * activity before the download starts. The file is then written under the chosen folder's
     * absolute path.
     */
    @Override
    public void folderSelected(File file) {
        ((ActivityView) getActivity()).showFileDownloadDialog();
        ((ActivityView) getActivity()).setOpeningFile(false);
        ((ActivityView) getActivity()).engageDownloadLocks();

        NetworkCalls.getInstance().downloadFile(docUrl, (ActivityView) getActivity(), file.getAbsolutePath());
    }
}
