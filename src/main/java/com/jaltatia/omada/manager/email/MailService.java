/*
 * Contract for testing a mail server and sending a MailInfo, with variants that take explicit
 * timeouts. Sending reports its outcome as an OperationResponse instead of throwing.
 */
package com.jaltatia.omada.manager.email;

import com.jaltatia.omada.common.error.OperationResponse;

public interface MailService {
    boolean testConnection(MailServer mailServer);
    boolean testConnectionWithTimeout(MailServer mailServer, int connectionTimeout, int socketTimeout);
    OperationResponse send(MailInfo mailInfo);
    OperationResponse sendWithTimeout(MailInfo mailInfo, int timeout);
}
