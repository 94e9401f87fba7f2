/*
 * Turns the feedback form into an email sent through the activity. A demo login or a blank message
 * stops early with a dialog or a snack. Otherwise the form's kind picks the recipients and
 * subject, and an HTML body is built from the screen, the optional URL, the user's identity and
 * the text. The activity's back action runs after sending.
 */
package com.teldarel.iconsystem.common.feedback;

import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

public class FeedbackActivityPresenter extends BasePresenter {

    public FeedbackActivityPresenter(ActivityView view) {
        super(view, null, null, "Feedback");
    }

    public void sendPressed(String screen, String url){
        // Checked before the form is read, so demo users never reach the send path.
        if(NetworkCalls.isDemoLogin){
            activity.showTextOnlyDialog("Demo", "Feedback is not allowed in the demo.", "OK");
        }else {
            String details = ((FeedbackActivity) activity).getDetails();
            // Whitespace-only text counts as empty.
            if (details.trim().isEmpty()) {
                activity.showSnack("Nothing entered.");
            } else {
                boolean isContent = ((FeedbackActivity) activity).isInfo();
                String[] recipients;
                String[] ccList;
                String subject;
                String siteName = NetworkCalls.getInstance().getIdentity().getSiteName();
                // With isInfo true the mail goes to the content address with support copied; with
                // false it goes to support, copying the content address and one fixed extra
                // address.
                if (isContent) {
                    recipients = new String[]{NetworkCalls.getInstance().getIdentity().getContentEmail()};
                    ccList = new String[]{NetworkCalls.getInstance().getIdentity().getSupportEmail()};
                    subject = siteName + " Content Feedback";
                } else {
                    recipients = new String[]{NetworkCalls.getInstance().getIdentity().getSupportEmail()};
                    ccList = new String[]{NetworkCalls.getInstance().getIdentity().getContentEmail(), "AppSupport@mail.example"};
                    subject = siteName + " Technical Feedback";
                }

                // The body is HTML, so line breaks are br tags; the form text is inserted exactly
                // as entered.
                String message = "Feedback received from IconSystem for " + StringManager.deviceType + ".<br><br><br>" +
                        "<b>Screen: </b>" + screen + "<br>";
                // The URL line is left out when no URL is passed.
                if (url != null) {
                    message += "<b>URL:</b> " + url + "<br><br>";
                }
                message += "<b>User:</b> " + NetworkCalls.getInstance().getIdentity().getUser() + "<br>" +
                        "<b>Email:</b> " + NetworkCalls.getInstance().getIdentity().getEmail() + "<br><br>" +
                        "<b>Message:</b> " + details + "<br><br><br><br>" + NetworkCalls.getInstance().getIdentity().getEmailFooter();

                activity.sendEmail(subject, message, recipients, ccList);
                activity.onBackPressed();
            }
        }
    }
}
