package com.teldarel.iconsystem.android.inbox.tasks;

import android.os.Bundle;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.TabbedActivityImpl;
import com.teldarel.iconsystem.android.inbox.tasks.documentissued.DocumentIssueFragmentImpl;
import com.teldarel.iconsystem.android.inbox.tasks.projectaccess.ProjectAccessFragmentImpl;
import com.teldarel.iconsystem.common.inbox.tasks.TasksActivity;
import com.teldarel.iconsystem.common.inbox.tasks.TasksActivityPresenter;

/**
 * <p>The tabbed tasks activity.</p>
 * <p>Hosts the Project Access and Document Issued task fragments as tabs.</p>
 */
public class TasksActivityImpl extends TabbedActivityImpl implements TasksActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        afterLayoutSet(null);
        // The presenter is created after the layout and afterLayoutSet. It receives the pending
        // notificationType held by AppController, which is then used up.
        this.presenter = new TasksActivityPresenter(this, AppController.getInstance().notificationType);
        AppController.getInstance().notificationType = -1;
    }

    @Override
    public void addProjectAccess() {
        // runOnUiThread lets the presenter call this from any thread while the fragment is still
        // added on the UI thread. Index 0 makes this the first tab.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(new ProjectAccessFragmentImpl(), 0, "Project Access", R.drawable.ic_projects);
            }
        });
    }

    @Override
    public void addDocumentIssued() {
        // Runs on the UI thread for the same reason, and is added at tab index 1.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(new DocumentIssueFragmentImpl(), 1, "Document Issued", R.drawable.ic_tab_docs);
            }
        });
    }
}
