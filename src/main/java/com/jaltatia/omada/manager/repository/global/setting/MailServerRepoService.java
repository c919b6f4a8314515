/*
 * Contract for creating, reading and updating the mail server record, with each write reporting an
 * operation response.
 */
package com.jaltatia.omada.manager.repository.global.setting;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.global.setting.MailServerDO;

public interface MailServerRepoService {

    OperationResponse saveMailServer(MailServerDO msdo);

    MailServerDO getMailServer();

    OperationResponse updateMailServer(MailServerDO msdo);
}
