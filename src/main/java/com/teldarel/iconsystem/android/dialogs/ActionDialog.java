/*
 * A confirmation dialog with either two buttons (cancel and select) or three (an added neutral
 * button), configured entirely from its argument Bundle. Each press reports the Bundle's "code"
 * and a choice number to the ActionDialogListener passed to setListener. That call must come
 * before the dialog is shown, or onCreateView closes it at once.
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
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.common.base.ActionDialogListener;

public class ActionDialog extends DialogFragment {


    private ActionDialogListener callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog that the system restores when the activity is recreated, on rotation say, has
        // no listener, as setListener is not called again, so it is closed.
        if (callback == null) {
            dismiss();
            return null;
        }
        final Bundle b = getArguments();
        View v;
        // A "type" of 0, or no "type" at all, gives the two-button layout. Any other value adds
        // the neutral button, with its label taken from "neutral".
        if (b.getInt("type", 0) == 0) {
            v = inflater.inflate(R.layout.dialog_single_text_view, container, false);
        } else {
            v = inflater.inflate(R.layout.dialog_single_text_view_three_button, container, false);
            ((TextView) v.findViewById(R.id.neutral)).setText(b.getString("neutral", "NEUTRAL"));
            v.findViewById(R.id.neutral).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The neutral button reports choice 2 but leaves the dialog open. Only cancel
                    // and select dismiss it.
                    callback.action(b.getInt("code", 0), 2);
                }
            });
        }
        ((TextView) v.findViewById(R.id.textView)).setText(b.getString("message", "Message"));
        ((TextView) v.findViewById(R.id.title)).setText(b.getString("title", "TITLE"));
        ((TextView) v.findViewById(R.id.cancel)).setText(b.getString("cancel", "CANCEL"));
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports choice 0. The "code" argument is passed back with every press so
                // one listener can tell which dialog answered.
                callback.action(b.getInt("code", 0), 0);
                getDialog().dismiss();
            }
        });
        ((TextView) v.findViewById(R.id.select)).setText(b.getString("positive", "SELECT"));
        v.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select reports choice 1 before dismissing.
                callback.action(b.getInt("code", 0), 1);
                getDialog().dismiss();
            }
        });
        return v;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The custom layout draws its own title view, so the platform title bar is removed. The
        // feature must be requested before any content is set on the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setListener(ActionDialogListener listener) {
        callback = listener;
    }

}
