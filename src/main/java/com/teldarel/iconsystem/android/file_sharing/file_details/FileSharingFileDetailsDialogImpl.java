/*
 * Collects the details for a file before it is uploaded: title, revision, document number, status,
 * test frequency, issue and due dates, and tags. Depending on the "isCert" argument it shows
 * either the certificate options or the standard options. onCreateView reads the ids from the
 * fragment arguments, wires up the views and listeners, and builds the presenter last. Setters for
 * view content post their work to the UI thread, and getters read the current widget values.
 * startUpload hands the upload to UploadService and then closes both the dialog and its host
 * activity. Download locks are engaged when the view is created and released only in the cancel
 * handler and in kill().
 */
package com.teldarel.iconsystem.android.file_sharing.file_details;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.custom_views.CustomSpinner;
import com.teldarel.iconsystem.android.custom_views.MultiSelectSpinner;
import com.teldarel.iconsystem.android.dialogs.LoadingSpinnerDialog;
import com.teldarel.iconsystem.android.file_sharing.UploadService;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.filesharing.details.FileSharingFileDetailsDialog;
import com.teldarel.iconsystem.common.filesharing.details.FileSharingFileDetailsPresenter;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * This is my dialog for the file details options.
 *
 */
public class FileSharingFileDetailsDialogImpl extends DialogFragment implements FileSharingFileDetailsDialog {

    private FileSharingFileDetailsPresenter presenter;
    /**
     * Holds the chosen last-test date and seeds the picker's initial year, month and day. A long
     * press on the issue date resets it to the current time.
     */
    private Calendar startDate;
    private SimpleDateFormat dateFormatter;
    private EditText title;
    private EditText revision;
    private EditText docNum;
    private TextView issueDate;
    private TextView dueDate;
    private CustomSpinner status;
    private CustomSpinner frequency;
    private LinearLayout buttonContainer;
    private MultiSelectSpinner tags;
    private TextView fileTagLabel;
    private LoadingSpinnerDialog downloadingDialog;
    /**
     * These ids come from the arguments and default to 0 when a key is absent. setProjectId can
     * later overwrite projectId.
     */
    private int projectId;
    private int fileGroupId;
    private int fileId;
    /**
     * Decides which option group is hidden and what the Next action on the revision field does.
     */
    private boolean isCert;

    public FileSharingFileDetailsDialogImpl() {
        // Initialised here so the date picker can open on today even before any date has been
        // picked.
        startDate = Calendar.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ActivityView) getActivity()).engageDownloadLocks();
        View view = inflater.inflate(R.layout.dialog_file_upload_details, container, false);
        // Arguments must be set before the fragment is shown, because the bundle is used without a
        // null check.
        Bundle bundle = getArguments();
        isCert = bundle.getBoolean("isCert", false);
        projectId = bundle.getInt("projectId", 0);
        fileGroupId = bundle.getInt("fileGroupId", 0);
        fileId = bundle.getInt("fileId", 0);

        // Only one of the two option groups stays visible, chosen by isCert.
        if (isCert)
            view.findViewById(R.id.standard_file_options).setVisibility(View.GONE);
        else
            view.findViewById(R.id.cert_file_options).setVisibility(View.GONE);
        // Formats the picked date as two-digit day, two-digit month and four-digit year, joined by
        // hyphens.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        //views and spinners
        title = (EditText) view.findViewById(R.id.docTitle);
        revision = (EditText) view.findViewById(R.id.revision);
        docNum = (EditText) view.findViewById(R.id.docNum);
        status = (CustomSpinner) view.findViewById(R.id.status);
        // SRC_ATOP tints the existing background drawable with the toolbar colour without
        // replacing its shape. The same tint is applied to each picker-like view below.
        status.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        issueDate = (TextView) view.findViewById(R.id.lastTest);
        issueDate.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        dueDate = (TextView) view.findViewById(R.id.nextTest);
        dueDate.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        frequency = (CustomSpinner) view.findViewById(R.id.freq);
        frequency.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        // Frequency stays disabled until an issue date is set, because a frequency selection sends
        // the issue date text to the presenter.
        frequency.setEnabled(false);
        tags = (MultiSelectSpinner) view.findViewById(R.id.tags);
        tags.getBackground().setColorFilter(getResources().getColor(R.color.toolbar), PorterDuff.Mode.SRC_ATOP);
        tags.setEmptyText("None selected");
        buttonContainer = (LinearLayout) view.findViewById(R.id.buttons);
        fileTagLabel = (TextView) view.findViewById(R.id.label5);

        //date listeners
        final DatePickerDialog.OnDateSetListener fromListener =  new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based like Calendar's, so the values are passed
                // straight through.
                startDate.set(year, month, day);
                issueDate.setText(dateFormatter.format(startDate.getTime()));
                frequency.setEnabled(true);
            }
        };
        issueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on startDate, which is either the last picked date or today
                // after a reset.
                DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                        fromListener, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
                dpd.setTitle("Enter Last Test Date");
                dpd.show();
            }
        });
        issueDate.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press clears the date and disables frequency again. Returning true
                // consumes the event so the click listener does not also open the picker.
                issueDate.setText("");
                // reset so the picker can still be opened afterwards
                startDate = Calendar.getInstance();
                frequency.setEnabled(false);
                return true;
            }
        });
        frequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the spinner position together with the current issue date text, which can
                // be empty if the date was cleared.
                presenter.frequencySelected(i, issueDate.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //buttons
        view.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.uploadClicked();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases the locks before dismissing, since closing this way does not go through
                // kill().
                AppController.getInstance().disengageDownloadLocks();
                getDialog().dismiss();
            }
        });
        //on next clicked actions
        title.setImeActionLabel("Next", KeyEvent.KEYCODE_ENTER);
        title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true consumes the action for any action id, so the keyboard's default
                // handling does not run.
                revision.requestFocus();
                return true;
            }
        });
        revision.setImeActionLabel("Next", KeyEvent.KEYCODE_ENTER);
        revision.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // In certificate mode, Next hides the keyboard and opens the issue-date picker
                // directly. Otherwise focus moves to the document number field.
                if (isCert) {
                    //we dont need the keyboard
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(revision.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    //focus next field and show dialog
                    issueDate.requestFocus();
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                            fromListener, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
                    dpd.setTitle("Enter Last Test Date");
                    dpd.show();
                } else {
                    docNum.requestFocus();
                }
                return true;
            }
        });
        docNum.setImeActionLabel("Next", KeyEvent.KEYCODE_ENTER);
        docNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                //we dont need the keyboard
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(docNum.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                //focus next field and show picker
                status.requestFocus();
                // performClick opens the status spinner's dropdown, so the user can pick a status
                // without tapping it.
                status.performClick();
                return true;
            }
        });
        // Created here so hideDownloadingDialog has an instance to check before
        // showDownloadingDialog has ever run.
        downloadingDialog = new LoadingSpinnerDialog();
        downloadingDialog.setCancelable(true);
        // The presenter is built after every view field is assigned, so any calls it makes back
        // into this dialog find them set.
        presenter = new FileSharingFileDetailsPresenter((ActivityView) getActivity(), this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before content is attached to the window, and onCreateDialog
        // runs before that happens.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void setDocTitle(final String string) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty title falls back to a name derived from the first queued file name. A
                // null string would throw here.
                if (string.isEmpty()) {
                    title.setText(getFileNameFromController());
                } else {
                    title.setText(string);
                }
            }
        });
    }

    @Override
    public String getDocTitle() {
        return title.getText().toString();
    }

    @Override
    public void setRev(final String string) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                revision.setText(string);
            }
        });
    }

    @Override
    public String getRev() {
        return revision.getText().toString();
    }

    @Override
    public void setDocNum(final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (text.isEmpty()) {
                    docNum.setText(getFileNameFromController());
                } else {
                    docNum.setText(text);
                }
            }
        });
    }

    @Override
    public String getDocNum() {
        return docNum.getText().toString();
    }

    @Override
    public void setStatusNames(final List<String> names) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is built on each call, replacing whatever list the spinner showed
                // before.
                ArrayAdapter<String> arraySpinnerAdapter = new ArrayAdapter<> (getActivity(),
                        android.R.layout.simple_spinner_item, names);
                arraySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                status.setAdapter(arraySpinnerAdapter);
            }
        });
    }

    @Override
    public int getSelectedStatus() {
        // Returns -1 (Spinner's invalid position) when nothing is selected.
        return status.getSelectedItemPosition();
    }

    @Override
    public void setSelectedStatus(int index) {
        // Unlike the list setters, this touches the view directly, so it must be called on the UI
        // thread.
        status.setSelection(index);
    }

    @Override
    public void setSelectedFrequency(int index) {
        frequency.setSelection(index);
    }

    @Override
    public int getSelectedFrequency() {
        return frequency.getSelectedItemPosition();
    }

    @Override
    public void setFreqNames(final List<String> names) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter<String> arraySpinnerAdapter = new ArrayAdapter<> (getActivity(),
                        android.R.layout.simple_spinner_item, names);
                arraySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                frequency.setAdapter(arraySpinnerAdapter);
            }
        });
    }

    @Override
    public void setDueDate(final String string) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dueDate.setText(string);
            }
        });
    }

    @Override
    public String getDueDate() {
        return dueDate.getText().toString();
    }

    @Override
    public String getIssueDate() {
        return issueDate.getText().toString();
    }

    @Override
    public void setIssueDate(final String string) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                issueDate.setText(string);
            }
        });
    }

    @Override
    public void setFileTagNames(final List<String> names) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty list hides both the tag spinner and its label, and nothing in this
                // class shows them again.
                if (names.isEmpty()) {
                    tags.setVisibility(View.GONE);
                    fileTagLabel.setVisibility(View.GONE);
                } else {
                    tags.setItems(names);
                }
            }
        });
    }

    @Override
    public List<Integer> getSelectedFileTags() {
        // Returned indices are positions in the list last passed to setFileTagNames.
        return tags.getSelectedIndicies();
    }

    @Override
    public void setSelectedFileTags(List<String> tagNames) {
        tags.setSelection(tagNames);
    }

    @Override
    public void showSnack(String message) {
        // The snackbar is anchored to the button row, so the view it needs is already in the
        // dialog's layout.
        Snackbar s = Snackbar.make(buttonContainer, message, Snackbar.LENGTH_LONG);
        s.show();
    }

    @Override
    public String getFileUploadType() {
        // split takes a regular expression, hence the escaped dot. The last piece is the
        // extension, so "report.v2.pdf" gives "pdf", while a name with no dot is returned whole.
        // An empty fileNames list would throw.
        final String[] fn = AppController.getInstance().fileNames.get(0).split("\\.");
        return fn[fn.length - 1];
    }

    @Override
    public int getFileId() {
        return fileId;
    }

    @Override
    public int getProjectId() {
        return projectId;
    }

    @Override
    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    public int getFileGroupId() {
        return fileGroupId;
    }

    @Override
    public void showDownloadingDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the UI thread, runOnUiThread runs immediately, so the previous spinner is
                // dismissed before the new one is created. This keeps at most one spinner showing.
                hideDownloadingDialog();
                downloadingDialog = new LoadingSpinnerDialog();

                Bundle args = new Bundle();
                args.putString("message", "Loading");
                downloadingDialog.setArguments(args);
                downloadingDialog.show(getActivity().getSupportFragmentManager(), "loading_spinner");
            }
        });
    }

    @Override
    public void hideDownloadingDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isVisible check avoids dismissing a spinner fragment that was never shown or
                // is already gone.
                if (downloadingDialog != null && downloadingDialog.isVisible())
                    downloadingDialog.dismiss();
            }
        });
    }

    @Override
    public void showNoConnectionDialog() {
        // The context is captured before posting, while the runnable itself runs on the activity
        // AppController reports as current.
        final Context ctx = getActivity();
        AppController.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setCancelable(true);
                builder.setMessage("Your device is not currently connected, would you like to open network settings?");
                builder.setTitle("No Connection");
                builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        // Opens the system wireless settings. The Cancel button below only closes
                        // the alert.
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void kill() {
        // Releases the locks, closes the dialog and finishes the host activity, in that order.
        AppController.getInstance().disengageDownloadLocks();
        getDialog().dismiss();
        getActivity().finish();
    }

    //NETWORK AND SERVICE
    @Override
    public boolean getIsCert() {
        return isCert;
    }

    @Override
    public void startUpload(String uploadUrl) {
        // The service gets the URL plus the static credentials from NetworkCalls as extras. It is
        // started before kill() finishes the activity.
        Intent intent = new Intent(getActivity(), UploadService.class);
        intent.putExtra("uploadUrl", uploadUrl);
        intent.putExtra("authToken", NetworkCalls.authToken);
        intent.putExtra("sessionCookie", NetworkCalls.sessionCookie);
        intent.putExtra("appVersion", NetworkCalls.appVersion);
        getActivity().startService(intent);
        kill();
    }

    //UTILS
    private String getFileNameFromController() {
        // Joins every dot-separated piece except the last, dropping the dots, so "report.v2.pdf"
        // gives "reportv2" and a name with no dot gives an empty string. If "ICONID" appears, only
        // the text before its first occurrence is kept: "planICONID42.pdf" gives "plan".
        final String[] splitName = AppController.getInstance().fileNames.get(0).split("\\.");
        String title = "";
        for (int i = 0; i < splitName.length - 1; i++)
            title += splitName[i];
        if (title.contains("ICONID"))
            title = title.split("ICONID")[0];
        return title;
    }

    @Override
    public void dismiss() {
        // Only closes the dialog. Unlike the cancel button and kill(), it does not release the
        // download locks.
        getDialog().dismiss();
    }
}
