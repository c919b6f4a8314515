/*
 * Restores controller settings from an older backup layout, where entries are keyed by the string
 * values of BackupKey. Three entries are used: controller setting, history retention and mail
 * server. Each one that is present is handled the same way: the current stored record is loaded,
 * selected fields are copied onto it, and it is saved back. If no stored record exists, that entry
 * is skipped and nothing is created. The three repo services are set through setters and must all
 * be assigned before restore runs.
 */
package com.jaltatia.omada.service.global.backup.restore;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.CSSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.HistoryRetentionSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.MailServerOverdue;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.MailServerDO;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;
import com.jaltatia.omada.manager.repository.global.setting.HistoryRetentionRepoService;
import com.jaltatia.omada.manager.repository.global.setting.MailServerRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class OmadacSettingRestoreUnitV30100 extends OverdueRestoreUnit {


    private static final Logger logger = LoggerFactory.getLogger(OmadacSettingRestoreUnitV30100.class);

    private GeneralSettingRepoService generalSettingRepoService;
    private HistoryRetentionRepoService historyRetentionRepoService;
    private MailServerRepoService mailServerRepoService;

    /**
     * A key missing from the map yields null, and its section is skipped. A value of another type
     * throws ClassCastException. The sections do not depend on each other, but an exception stops
     * the ones that follow it.
     */
    public void restore(ImmutableMap<String, Object> settingsGroup) throws BackupException {
        CSSettingOverdue csSettingOverdue = (CSSettingOverdue) settingsGroup.get(BackupKey.KEY_CONTROLLER_SETTING.getValue());
        if(csSettingOverdue!=null){
            // Only the record with id "generalSetting" is updated, and only its hostname and name
            // are overwritten; all other general fields keep their stored values.
            GeneralSettingDO generalSettingDO =  generalSettingRepoService.getGeneralSetting("generalSetting");
            if(generalSettingDO!=null){
                generalSettingDO.setHostname(csSettingOverdue.getHostname());
                generalSettingDO.setName(csSettingOverdue.getControllerName());
                generalSettingRepoService.saveGeneralSetting(generalSettingDO);
            }
        }
       HistoryRetentionSettingOverdue historyRetentionSettingOverdue = (HistoryRetentionSettingOverdue)settingsGroup.get(BackupKey.KEY_HISTORY_RETENTION.getValue());
        if(historyRetentionSettingOverdue!=null){
            // Only the retention value is taken from the backup; the rest of the stored record is
            // kept.
            HistoryRetentionDO historyRetentionDO = historyRetentionRepoService.getHistoryRetention();
            if(historyRetentionDO!=null){
                historyRetentionDO.setRetention(historyRetentionSettingOverdue.getRetention());
                historyRetentionRepoService.saveHistoryRetention(historyRetentionDO);
            }
        }
        MailServerOverdue mailServerOverdue = (MailServerOverdue) settingsGroup.get(BackupKey.KEY_MAIL_SERVER.getValue());
        if(mailServerOverdue!=null){
            // Eleven fields are copied from the backup onto the stored record, with the backup's
            // userName going to username. Any other fields of the stored record are left
            // unchanged.
            MailServerDO mailServerDO = mailServerRepoService.getMailServer();
            if(mailServerDO!=null){
                mailServerDO.setSmtpEnable(mailServerOverdue.isSmtpEnable());
                mailServerDO.setSmtpServer(mailServerOverdue.getSmtpServer());
                mailServerDO.setPort(mailServerOverdue.getPort());
                mailServerDO.setSenderName(mailServerOverdue.getSenderName());
                mailServerDO.setSenderAddress(mailServerOverdue.getSenderAddress());
                mailServerDO.setUsername(mailServerOverdue.getUserName());
                mailServerDO.setPassword(mailServerOverdue.getPassword());
                mailServerDO.setSslEnable(mailServerOverdue.isSslEnable());
                mailServerDO.setAuthEnable(mailServerOverdue.isAuthEnable());
                mailServerDO.setChecked(mailServerOverdue.isChecked());
                mailServerDO.setInitialized(mailServerOverdue.isInitialized());
                mailServerRepoService.saveMailServer(mailServerDO);
            }
        }
    }

    /**
     * Setter injection; restore dereferences each service only when its entry is present in the
     * map.
     */
    public void setGeneralSettingRepoService(GeneralSettingRepoService generalSettingRepoService) {
        this.generalSettingRepoService = generalSettingRepoService;
    }

    public void setHistoryRetentionRepoService(HistoryRetentionRepoService historyRetentionRepoService) {
        this.historyRetentionRepoService = historyRetentionRepoService;
    }

    public void setMailServerRepoService(MailServerRepoService mailServerRepoService) {
        this.mailServerRepoService = mailServerRepoService;
    }
}
