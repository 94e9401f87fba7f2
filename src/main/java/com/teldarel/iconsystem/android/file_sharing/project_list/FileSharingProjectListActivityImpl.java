/*
 * Shows a browsable list of projects, folders and files in which a shared file or photo upload can
 * be placed, and acts as the view for FileSharingProjectListActivityPresenter. onCreate sets up
 * the list, creates the presenter with the "type" extra as its project type id, then attaches an
 * adapter that reads every cell from that presenter. Button, menu and back events go to the
 * presenter, which calls back into refresh, setPath, the navigate and dialog methods,
 * downloadComplete and startMultiPhotoUpload. Several callbacks post their work with
 * runOnUiThread. The queued file names in AppController are read by navigateFileDetails and
 * getSharingFileName.
 */
package com.teldarel.iconsystem.android.file_sharing.project_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.ActivityViewImpl;
import com.teldarel.iconsystem.android.dialogs.ActionDialog;
import com.teldarel.iconsystem.android.file_sharing.UploadService;
import com.teldarel.iconsystem.android.file_sharing.file_details.FileSharingFileDetailsDialogImpl;
import com.teldarel.iconsystem.android.file_sharing.p_search.FileSharingProjectSearchActivityImpl;
import com.teldarel.iconsystem.android.file_sharing.s_search.FileSharingSurveySearchActivityImpl;
import com.teldarel.iconsystem.common.base.ActionDialogListener;
import com.teldarel.iconsystem.common.filesharing.projlist.FileSharingProjectListActivity;
import com.teldarel.iconsystem.common.filesharing.projlist.FileSharingProjectListActivityPresenter;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSharingProjectListActivityImpl extends ActivityViewImpl implements
        FileSharingProjectListActivity {

    /**
     * The list's adapter is attached only once the presenter exists, because the adapter queries
     * the presenter for every count and cell.
     */
    private RecyclerView rcView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_share_p_list);

        this.rcView = findViewById(R.id.RCView);
        this.rcView.setLayoutManager(new LinearLayoutManager(FileSharingProjectListActivityImpl.this));

        // Runs after setContentView so it can work on the inflated layout, and before drawerToggle
        // and actionBar are used below.
        afterLayoutSet(null);

        // Replaces the drawer indicator with a back arrow, so the toolbar arrow and the hardware
        // back key both end in presenter.upPressed.
        drawerToggle.setDrawerIndicatorEnabled(false);
        actionBar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        actionBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing "type" extra gives project type id 0, which also keeps the search item out of
        // the options menu.
        presenter = new FileSharingProjectListActivityPresenter(this);
        ((FileSharingProjectListActivityPresenter) presenter).setProjectTypeId(getIntent().getIntExtra("type", 0));
        rcView.setAdapter(new FileSharingProjectListRVAdapter((FileSharingProjectListActivityPresenter) presenter));

        findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        findViewById(R.id.select).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FileSharingProjectListActivityPresenter) getPresenter()).selectPressed();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                ((FileSharingProjectListActivityPresenter) getPresenter()).loadSearch();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only a non-zero project type gets the search item. refresh invalidates the menu, so it
        // is rebuilt whenever the presenter's data changes.
        if (((FileSharingProjectListActivityPresenter) getPresenter()).getProjectTypeId() != 0) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.search, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * super is not called, so back never finishes the activity by itself; the presenter decides
     * what happens, through its upPressed.
     */
    @Override
    public void onBackPressed() {
        ((FileSharingProjectListActivityPresenter) getPresenter()).upPressed();
    }

    /**
     * Can be called from any thread; rebinding every cell from the presenter and rebuilding the
     * menu are posted to the UI thread.
     */
    public void refresh() {
        runOnUiThread(new Runnable() {
            public void run() {
                FileSharingProjectListActivityImpl.this.rcView.getAdapter().notifyDataSetChanged();
                supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * The title shows the path passed in by the presenter.
     */
    public void setPath(final String path) {
        runOnUiThread(new Runnable() {
            public void run() {
                FileSharingProjectListActivityImpl.this.setTitle(path);
            }
        });
    }

    /**
     * For a revision with a shared file name queued, the dialog gets only "fileId".
     * Otherwise it gets "projectId" and "fileGroupId".
     */
    public void navigateFileDetails(boolean creatingCert, int id, int folderId, boolean isRevision) {
        Bundle args = new Bundle();
        String fileName = null;
        args.putBoolean("isCert", creatingCert);

        // fileName is set only from the first queued name, and only when the list exists, is not
        // empty and that entry is not null; otherwise the revision branch below cannot be taken.
        if (AppController.getInstance().fileNames != null && !AppController.getInstance().fileNames.isEmpty()
                && AppController.getInstance().fileNames.get(0) != null) {
            fileName = AppController.getInstance().fileNames.get(0);
        }

        // A revision passes the id of the file revised (the shared file's ICONID, or the file
        // picked in the list) as id, under the "fileId" key.
        if (fileName != null && isRevision) {
            args.putInt("fileId", id);
        } else {
            args.putInt("projectId", id);
            args.putInt("fileGroupId", folderId);
        }

        FileSharingFileDetailsDialogImpl frag = new FileSharingFileDetailsDialogImpl();
        frag.setArguments(args);
        frag.show(getSupportFragmentManager(), "file_share_details");
    }

    /**
     * Hides the downloading dialog first. Types 4 and 14 open the survey search with no extra;
     * every other type opens the project search with the type under "typeId".
     */
    public void navigateSearch(int type) {
        final FileSharingProjectListActivityImpl activity = this;
        final int typeId = type;
        runOnUiThread(new Runnable() {
            public void run() {
                hideDownloadingDialog();
                if (typeId == 4 || typeId == 14) {
                    doANavigate(new Intent(activity, FileSharingSurveySearchActivityImpl.class), false);
                } else {
                    doANavigate(new Intent(activity, FileSharingProjectSearchActivityImpl.class).putExtra("typeId", typeId), false);
                }
            }
        });
    }

    /**
     * Two-button variant, type 0: the dismiss label goes under "cancel" and the positive label
     * under "positive", and code is stored in the arguments under "code". Unlike most callbacks
     * here, it is not posted to the UI thread.
     */
    public void showActionDialog(String title, String message, String diminEx, String posEx, ActionDialogListener listener, int code) {
        Bundle b = new Bundle();
        b.putString("message", message);
        b.putString("title", title);
        b.putString("cancel", diminEx);
        b.putString("positive", posEx);
        b.putInt("type", 0);
        b.putInt("code", code);
        ActionDialog ad = new ActionDialog();
        ad.setListener(listener);
        ad.setArguments(b);
        ad.show(fragManager, "action_dialog");
    }

    /**
     * The left, center and right labels go under the "neutral", "cancel" and "positive" keys,
     * the buttons' left-to-right order in the three-button layout. Type 1 selects that layout.
     */
    public void showThreeActionDialog(String message, String left, String center, String right, ActionDialogListener listener) {
        Bundle b = new Bundle();
        b.putString("message", message);
        b.putString("title", "ICON File Detected");
        b.putString("neutral", left);
        b.putString("cancel", center);
        b.putString("positive", right);
        b.putInt("type", 1); // Specifies that this should be 3 option dialog.
        // The three-button dialog always stores code 0.
        b.putInt("code", 0);
        ActionDialog ad = new ActionDialog();
        ad.setListener(listener);
        ad.setArguments(b);
        ad.show(fragManager, "action_dialog");
    }

    /**
     * Creates the shared list if it is null, so later readers get a list. Returns null unless
     * exactly one file name is queued.
     */
    public String getSharingFileName() {
        if (AppController.getInstance().fileNames == null) {
            AppController.getInstance().fileNames = new ArrayList<String>();
        }
        // For example, two queued names return null, just as none does.
        if (AppController.getInstance().fileNames.size() != 1) {
            return null;
        }

        return AppController.getInstance().fileNames.get(0);
    }

    /**
     * The download locks are released before the file is opened. The process is then ended at once
     * with System.exit, so nothing after openFile runs in this app.
     */
    public void downloadComplete(String filePath) {
        final File file = new File(filePath);
        this.hideFileDownloadingDialog();
        this.hideDownloadingDialog();
        AppController.getInstance().disengageDownloadLocks();
        AppController.getInstance().openFile(file);

        System.exit(0);
    }

    /**
     * The upload URL and the static NetworkCalls credentials go to UploadService as extras, so the
     * service has what it needs after this activity closes. The service is started first, then the
     * presenter's DAO is unregistered and the activity finishes.
     */
    public void startMultiPhotoUpload(String url) {
        Intent intent = new Intent(this, UploadService.class);
        intent.putExtra("uploadUrl", url);
        intent.putExtra("authToken", NetworkCalls.authToken);
        intent.putExtra("sessionCookie", NetworkCalls.sessionCookie);
        intent.putExtra("appVersion", NetworkCalls.appVersion);
        startService(intent);

        // Unregister Dao
        this.presenter.unregisterDao();

        // Close Activity.
        this.finish();
    }

    /**
     * Hides the downloading dialog and offers the wireless settings screen. The dialog can be
     * cancelled, and its Cancel button only dismisses it.
     */
    public void showNoConnectionDialog() {
        final FileSharingProjectListActivityImpl activity = this;
        this.runOnUiThread(new Runnable() {
            public void run() {
                hideDownloadingDialog();
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setCancelable(true);
                b.setMessage("Your device is not currently connected, would you like to open network settings?");
                b.setTitle("No Connection");
                b.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        FileSharingProjectListActivityImpl.this.startActivity(intent);
                    }
                });
                b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                b.show();
            }
        });
    }
}
