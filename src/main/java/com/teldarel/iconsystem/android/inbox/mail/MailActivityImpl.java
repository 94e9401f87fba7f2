package com.teldarel.iconsystem.android.inbox.mail;

import android.os.Bundle;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.base.TabbedActivityImpl;
import com.teldarel.iconsystem.android.inbox.mail.inbox.InboxFragmentImpl;
import com.teldarel.iconsystem.android.inbox.mail.mailshot.MailShotFragmentImpl;
import com.teldarel.iconsystem.android.inbox.mail.sent.SentFragmentImpl;
import com.teldarel.iconsystem.common.inbox.mail.MailActivity;
import com.teldarel.iconsystem.common.inbox.mail.MailActivityPresenter;

/**
 * Tabbed Activity presenting three types of mail messages
 */
public class MailActivityImpl extends TabbedActivityImpl implements MailActivity {
    /**
     * On Activity Creation
     *
     * @param savedInstanceState activity's app state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        afterLayoutSet(null);

        // The presenter is created after the layout is set, so it can add tabs through addInbox,
        // addMailShot and addSent.
        presenter = new MailActivityPresenter(this, AppController.getInstance().notificationType);
        AppController.getInstance().notificationType = -1;
    }

    /**
     * Add an Inbox fragment to a tab
     */
    @Override
    public void addInbox() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tab positions are fixed: Inbox 0, Mailshot 1, Sent 2. Fragments are added on the
                // UI thread.
                addFragment(new InboxFragmentImpl(), 0, "Inbox", R.drawable.ic_action_email_white);
            }
        });
    }

    /**
     * Add a MailShot fragment to a tab
     */
    @Override
    public void addMailShot() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(new MailShotFragmentImpl(), 1, "Mailshot", R.drawable.ic_action_bulk);
            }
        });
    }

    /**
     * Add a Sent fragment to a tab
     */
    @Override
    public void addSent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFragment(new SentFragmentImpl(), 2, "Sent", R.drawable.ic_action_content_drafts);
            }
        });
    }

    /**
     * Show a message dialogue
     *
     * @param to Message recipient
     * @param from Message author
     * @param message Message text
     * @param subject Message subject
     * @param date Message date
     */
    @Override
    public void showMail(String to, String from, String message, String subject, String date) {
        // Fields go in through setArguments so the fragment manager can recreate the dialog with
        // them. The keys must match those read in MessageDialog.onCreateView.
        MessageDialog newFragment = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        bundle.putString("message", message);
        bundle.putString("from", from);
        bundle.putString("to", to);
        bundle.putString("date", date);
        newFragment.setArguments(bundle);
        newFragment.show(getSupportFragmentManager(), "mail_dialog");
    }

    /**
     * Go back if not in multiple selection mode
     */
    @Override
    public void onBackPressed() {
        // The first back press only leaves long-press selection mode and refreshes the active tab.
        // A later back press closes the activity.
        if (((MailActivityPresenter)getPresenter()).isLongPressModeActive()){
            ((MailActivityPresenter)getPresenter()).setIsLongPressModeActive(false);

            getActiveFrag().refresh();
        } else {
            super.onBackPressed();
        }
    }
}
