/*
 * Contract for sending mail in several forms: one MailInfo, a list of them, or one subject and
 * body to many addresses, optionally with attachment file paths. Every failure is reported as
 * MailSendException.
 */
package com.jaltatia.omada.manager.email;

import com.jaltatia.omada.common.exception.MailSendException;

import java.util.List;

public interface MailSender {
    void send(MailInfo info) throws MailSendException;

    void sendBatch(List<MailInfo> mailList) throws MailSendException;

    void sendToRecipients(List<String> recipients, String subject, String contents) throws MailSendException;

    void sendToRecipientsWithAttachments(List<String> recipients, String subject, String contents, List<String> attachments) throws MailSendException;
}
