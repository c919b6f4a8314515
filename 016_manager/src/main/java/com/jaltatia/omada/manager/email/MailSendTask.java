package com.jaltatia.omada.manager.email;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ResponseCode;
import com.jaltatia.omada.common.exception.OperationException;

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
      // then. Exceptions other than OperationException reach sendWithTimeout through the Future.
      owner.delivery.send(mail);
    } catch (OperationException e) {
      owner.logger.info("Send mail exception {}", e.getMessage());
      return new OperationResponse(ResponseCode.MAIL_SEND_FAILED, e.getMessage());
    }
    return OperationResponse.SUCCESS;
  }

  @Override
  public Object call() throws Exception {
    return sendMail();
  }
}
