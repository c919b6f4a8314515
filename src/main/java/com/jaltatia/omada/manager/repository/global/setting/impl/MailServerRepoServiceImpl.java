/*
 * Saves, reads and updates the single mail server record under the id "mailServer". saveMailServer
 * applies a fixed id, sender name and initialized flag before writing, then reads the record back
 * to check the write. updateMailServer saves the given object as it is.
 */
package com.jaltatia.omada.manager.repository.global.setting.impl;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.setting.MailServerDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.MailServerRepository;
import com.jaltatia.omada.manager.repository.global.setting.MailServerRepoService;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class MailServerRepoServiceImpl implements MailServerRepoService {

    @Autowired
    private MailServerRepository mailServerRepository;

    @Override
    public OperationResponse saveMailServer(MailServerDO msdo) {
        if (null == msdo) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }
        // When SMTP is enabled, the given object replaces the stored record entirely. Otherwise
        // only the stored record's enable flag and fixed fields change, and its other settings are
        // kept.
        if (msdo.getSmtpEnable()) {
            msdo.setId("mailServer");
            msdo.setSenderName("Omada Controller");
            msdo.setInitialized(true);
            mailServerRepository.save(msdo);
        } else {
            MailServerDO storedMsdo = mailServerRepository.findById("mailServer").orElse(null);
            // create one when none is stored
            if (null == storedMsdo) {
                storedMsdo = new MailServerDO();
            }
            storedMsdo.setSmtpEnable(false);
            storedMsdo.setId("mailServer");
            storedMsdo.setSenderName("Omada Controller");
            storedMsdo.setInitialized(true);
            mailServerRepository.save(storedMsdo);
        }
        // Reads the record back to confirm it exists. If it is missing, MAILSERVER_CONFIGURE_FAILED is
        // returned.
        if (mailServerRepository.findById("mailServer").orElse(null) == null) {
            return new OperationResponse(ErrorCode.MAILSERVER_CONFIGURE_FAILED);
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public MailServerDO getMailServer() {
        return mailServerRepository.findById("mailServer").orElse(null);
    }

    @Override
    public OperationResponse updateMailServer(MailServerDO msdo) {
        // Unlike saveMailServer, a null here gives PARAM_ERROR. No id or defaults are applied, so
        // the object is saved with whatever id it carries.
        if (msdo == null) {
            return OperationResponse.PARAM_ERROR;
        }

        mailServerRepository.save(msdo);

        return OperationResponse.SUCCESS;
    }

    /**
     * Replaces the injected repository with the one given.
     */
    public void setMailServerRepo(MailServerRepository mailServerRepo) {
        this.mailServerRepository = mailServerRepo;
    }

}
