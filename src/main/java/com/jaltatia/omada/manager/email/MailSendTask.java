package com.jaltatia.omada.manager.email;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.exception.MailSendException;

import java.util.concurrent.Callable;

class MailSendTask implements Callable {
  private MailInfo mail;

  public MailSendTask(MailSenderImpl owner, MailInfo mail) {
    this.owner = owner;
    this.mail = mail;
  }

  final MailSenderImpl owner;

  public OperationResponse sendMail() {
    owner.logger.debug("Run mail send thread...");
    try {
      // delivery is read when the task runs, so the task uses whichever sender was set last before
      // then. Exceptions other than MailSendException reach sendWithTimeout through the Future.
      synchronized (owner) {
        owner.delivery.send(mail);
      }
    } catch (MailSendException e) {
      owner.logger.info("Send mail exception {}", e.getMessage());
      return new OperationResponse(ErrorCode.EMAIL_SEND_FAILED, e.getMessage(), null);
    }
    return OperationResponse.SUCCESS;
  }

  @Override
  public Object call() throws Exception {
    return sendMail();
  }
}
