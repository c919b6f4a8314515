/*
 * Sends mail on a shared background pool and waits at most a set time for each result. A
 * testConnection call must come first, because it installs the delivery sender that MailSendTask
 * reads at run time.
 */
package com.jaltatia.omada.manager.email;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailSenderImpl implements MailService {
  private static ExecutorService executor = null;
  private static final int timeoutMillis = 15 * 1000;

  final Logger logger = LoggerFactory.getLogger(getClass());

  /**
   * Replaced on every testConnection call, and read by MailSendTask while synchronized on this
   * object.
   */
  MailSender delivery;

  @Override
  public boolean testConnection(MailServer mailServer) {
    MailConfig config = DefaultMailServerManager.getInstance();
    config.setMailServer(mailServer);
    // Builds an SMTP sender over the shared singleton config, so each call reconfigures the
    // instance for every caller. The method returns that config's validity flag, not a live
    // connection check.
    delivery = new SmtpMailSender(config, 0, 0);
    return config.isValid();
  }

  @Override
  public boolean testConnectionWithTimeout(MailServer mailServer, int connectTimeout,
                                           int timeout) {
    MailConfig config = DefaultMailServerManager.getInstance();
    config.setMailServer(mailServer);
    delivery = new SmtpMailSender(config, connectTimeout, timeout);
    return config.isValid();
  }

  @Override
  public OperationResponse send(MailInfo mail) {
    return sendWithTimeout(mail, MailSenderImpl.timeoutMillis);
  }

  @Override
  public OperationResponse sendWithTimeout(MailInfo mail, int timeoutMillis) {
    // The call blocks until the task finishes or the timeout passes. With the default, that is 15
    // * 1000 = 15000 ms.
    Future<OperationResponse> future = getExecutor().submit(new MailSendTask(this, mail));
    try {
      return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
    } catch (Exception e) {
      this.logger.info(e.getMessage());
      return new OperationResponse(ErrorCode.EMAIL_SEND_FAILED);
    }
  }

  /**
   * Static and synchronized so that concurrent first calls create only one pool, which every
   * instance then shares.
   */
  private static synchronized ExecutorService getExecutor() {
    if (executor == null) {
      executor = ThreadPools.newFixedPool(4, 2048, "email-task");
    }
    return executor;
  }
}
