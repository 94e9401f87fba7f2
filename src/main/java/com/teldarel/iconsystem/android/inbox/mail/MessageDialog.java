package com.teldarel.iconsystem.android.inbox.mail;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldarel.iconsystem.R;

/**
 * Dialog that displays mail content
 */
public class MessageDialog extends DialogFragment {
    /**
     * Called when the fragment needs its UI
     *
     * @param inflater LayoutInflater object
     * @param container Layout to attach the fragment to
     * @param savedInstanceState Fragment's previous states
     * @return The fragment's layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Keys are those written by MailActivityImpl.showMail. From and to default to an empty
        // string, so a missing key hides the row rather than failing at isEmpty. Subject, message
        // and date have no default.
        Bundle args = getArguments();
        String subject = args.getString("subject");
        String message = args.getString("message");
        String from = args.getString("from", "");
        String to = args.getString("to", "");
        String date = args.getString("date");

        final View v = inflater.inflate(R.layout.dialog_mail_message, container, false);
        TextView tv = (TextView)v.findViewById(R.id.title);
        tv.setText(subject);

        tv = (TextView)v.findViewById(R.id.tv_date);
        tv.setText(date);

        // An empty sender hides both the value and its label, so no blank From line is shown. The
        // recipient block below follows the same rule.
        if (from.isEmpty()) {
            View layout = v.findViewById(R.id.tv_from);
            layout.setVisibility(View.GONE);
            layout = v.findViewById(R.id.tv_fromLabel);
            layout.setVisibility(View.GONE);
        } else {
            tv = (TextView) v.findViewById(R.id.tv_from);
            tv.setText(from);
        }

        if (to.isEmpty()){
            View layout = v.findViewById(R.id.tv_to);
            layout.setVisibility(View.GONE);
            layout = v.findViewById(R.id.tv_toLabel);
            layout.setVisibility(View.GONE);
        } else {
            tv = (TextView) v.findViewById(R.id.tv_to);
            tv.setText(to);
        }

        tv = (TextView)v.findViewById(R.id.tv_message) ;
        // The message body is treated as HTML and shown as styled text instead of raw markup.
        tv.setText(Html.fromHtml(message));

        final View view = v.findViewById(R.id.deny);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        ScrollView scroll = (ScrollView)v.findViewById(R.id.scroll);
        // The dialog opens scrolled to the top of the message.
        scroll.smoothScrollTo(0, 0);

        return v;
    }

    /**
     * Creates the dialog without a title bar
     *
     * @param savedInstanceState The fragment's previous state
     * @return New dialog box to be displayed
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature only takes effect before the window content is set. Calling it here, as
        // the dialog is created, keeps it ahead of the view from onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
