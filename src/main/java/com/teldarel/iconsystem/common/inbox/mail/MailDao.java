/*
 * Read and update access to three mail lists: inbox, mail shots and sent. Each entry is addressed
 * by a zero-based position. Removal takes one boolean per entry, where true means delete. Only
 * inbox and mail shot entries carry a read flag.
 */
package com.teldarel.iconsystem.common.inbox.mail;

import java.util.List;

public interface MailDao {
    int getNumMail();
    String getMailSubject(int num);
    String getMailSender(int num);
    String getMailReceived(int num);
    boolean getMailRead(int num);
    void setMailRead(int num);
    void removeMessages(List<Boolean> selectedMails);
    int getMailId(int num);
    int getNumMailShot();
    int getNumSent();

    String getMailShotSubject(int num);
    String getMailShotReceived(int num);
    int getMailShotId(int num);
    boolean getMailShotRead(int num);
    void setMailShotRead(int num);
    void removeMailshot(List<Boolean> selectedMailshot);

    String getSentSubject(int num);
    List<String> getSentRecipients(int num);
    String getSentReceived(int num);
    int getSentId(int num);
}
