/*
 * View contract for the mail screen: it adds its three tabs and displays one opened message.
 */
package com.teldarel.iconsystem.common.inbox.mail;

import com.teldarel.iconsystem.common.base.TabbedActivityView;

public interface MailActivity extends TabbedActivityView {
    void addInbox();
    void addMailShot();
    void addSent();
    void showMail(String to, String from, String messageBody, String subject, String received);
}
