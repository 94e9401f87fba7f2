/*
 * A download progress dialog showing the file name, a bar and a "done / total" size text in KB or
 * MB. setupDialogWithData sets the total size and the name. setProgress may then be called from
 * any thread, since it posts its UI updates to the activity's main thread. When the total is
 * unknown, the bar is indeterminate and only the running amount is shown. Cancel aborts the
 * network request and releases the app's download locks before closing.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import java.text.DecimalFormat;

public class FileDownloadDialog extends DialogFragment {

    private ProgressBar progressBar;
    private TextView progressText;
    private TextView fileName;
    private boolean isMega;
    private DecimalFormat dp2;
    private long totalBytes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle b = getArguments();
        dp2 = new DecimalFormat("0.00");
        View v = inflater.inflate(R.layout.dialog_uploading, container, false);
        ((TextView) v.findViewById(R.id.title)).setText("Downloading");
        String cancelText = "CANCEL";
        if (b != null) {
            cancelText = b.getString("cancel", "CANCEL");
        }
        ((TextView) v.findViewById(R.id.cancel)).setText(cancelText);
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is cancelled before the locks are released, so no further download
                // work runs once the locks are gone.
                NetworkCalls.getInstance().cancelRequest();
                AppController.getInstance().disengageDownloadLocks();
                getDialog().dismiss();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressText = (TextView) v.findViewById(R.id.progress_text);
        fileName = (TextView) v.findViewById(R.id.filename);
        if (b == null) {
            // With no arguments the dialog starts with a total of 0 and an empty name, so the bar
            // shows as indeterminate.
            setupDialogWithData(0l, "");
        } else {
            setupDialogWithData(b.getLong("totalBytes", 0l), cutOutIconId(b.getString("fileName", "")));
        }
        return v;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setupDialogWithData(long totalBytes, String name) {
        if (dp2 == null) {
            dp2 = new DecimalFormat("0.00");
        }
        this.totalBytes = totalBytes;

        // 2097152 is 2 × 1024 × 1024, so totals above 2 MiB are shown in MB. For example, 3145728
        // bytes gives "0.00MB / 3.00MB", while 512000 bytes gives "0.00KB / 500.00KB". Once set,
        // isMega is not cleared here.
        if (this.totalBytes > 2097152) {
            isMega = true;
        }
        String progressString;


        // A total of zero or less means the size is unknown. The bar then spins indeterminately
        // and the text shows only the amount received.
        if (this.totalBytes > 0) {
            if (isMega) {
                progressString = "0.00MB / " + (dp2.format(1d * this.totalBytes / 1024 / 1024)) + "MB";
            } else {
                progressString = "0.00KB / " + (dp2.format(1d * this.totalBytes / 1024)) + "KB";
            }
            progressBar.setIndeterminate(false);
        } else {
            if (isMega) {
                progressString = "0.00" + "MB";
            } else {
                progressString = "0.00" + "KB";
            }
            progressBar.setIndeterminate(true);
        }
        progressText.setText(progressString);
        fileName.setText(cutOutIconId(name));
    }

    /**
     * Requires the fragment to be attached, since getActivity() is used to reach the UI thread.
     */
    public void setProgress(final long bytes) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String progressString;

                if (totalBytes > 0) {
                    // The byte count is multiplied by 100 in long arithmetic before dividing. For
                    // example, 1048576 of 4194304 bytes gives 25.
                    progressBar.setProgress((int) (bytes*100/totalBytes));
                    if (isMega) {
                        progressString = ((dp2.format(1d * (bytes/1024) / 1024)) + "MB" + " / " + (dp2.format(1d * totalBytes / 1024 / 1024)) + "MB");
                    } else {
                        // For example, 2048 of 4096 bytes gives "2.00KB / 4.00KB".
                        progressString = ((dp2.format(bytes / 1024)) + "KB" + " / " + (dp2.format(1d * totalBytes / 1024)) + "KB");
                    }
                    progressBar.setIndeterminate(false);
                } else {
                    if (isMega) {
                        progressString = dp2.format(1d * bytes / 1024 / 1024) + "MB";
                    } else {
                        progressString = dp2.format(1d * bytes / 1024) + "KB";
                    }
                    progressBar.setIndeterminate(true);
                }
                progressText.setText(progressString);
            }
        });


    }

    // Strips the "ICONID..." part from a file name, keeping the extension
    private String cutOutIconId(String name) {
        // "reportICONID42.pdf" splits into "report" and "42.pdf" and becomes "report.pdf". The
        // part after ICONID must contain a dot, otherwise extension[1] is out of range.
        if (name.contains("ICONID")) {
            String[] nameParts = name.split("ICONID");
            String[] extension = nameParts[1].split("\\.");
            name = nameParts[0] + "." + extension[1];
        }
        return name;
    }

}
