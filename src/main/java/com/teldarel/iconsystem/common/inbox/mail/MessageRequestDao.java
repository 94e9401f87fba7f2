/*
 * Accessors for the subject, recipients, sender, received value and body of one message.
 */
package com.teldarel.iconsystem.common.inbox.mail;

public interface MessageRequestDao {
    String getMailSubject();
    String getMailTo();
    String getMailFrom();
    String getMailReceived();
    String getMessageBody();
}
