/*
 * Carries one outgoing message's recipients, subject and body. Recipients start as an empty list,
 * and the constructors append to it.
 */
package com.jaltatia.omada.manager.email;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.util.ArrayList;
import java.util.List;

@KeepClassNameAndSetter
public class MailInfo {
  private List<String> recipients = new ArrayList<>();
  private String subject;
  private String contents;

  public MailInfo() {

  }

  public MailInfo(String recipient, String subject, String contents) {
    // A null recipient is still added, giving a list with one null entry.
    this.recipients.add(recipient);
    this.subject = subject;
    this.contents = contents;
  }

  public MailInfo(List<String> recipients, String subject, String contents) {
    // Copies the given recipients into this object's own list, so later changes to the caller's
    // list are not seen here.
    this.recipients.addAll(recipients);
    this.subject = subject;
    this.contents = contents;
  }

  public List<String> getRecipients() {
    return recipients;
  }

  public void setRecipients(List<String> recipients) {
    // Unlike the list constructor, this keeps the caller's list reference itself.
    this.recipients = recipients;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getContents() {
    return contents;
  }

  public void setContents(String contents) {
    this.contents = contents;
  }
}
