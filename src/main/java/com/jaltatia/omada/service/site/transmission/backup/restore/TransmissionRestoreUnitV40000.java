/*
 * Restores forwarding configuration from a backup into the sites it came from. The unit reads one
 * TransmissionDTO from the BackupReader and saves each part with its repository, in the same order
 * the backup unit collects them. Records are stored exactly as read, keeping their original IDs
 * and site fields. No network, group or VPN references are remapped, unlike in the site-import
 * unit.
 */
package com.jaltatia.omada.service.site.transmission.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.BandwidthCtrlRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PortForwardingRepository;
import com.jaltatia.omada.domain.repository.omada.site.SessionLimitRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.TransmissionSettingRepository;
import com.jaltatia.omada.service.site.transmission.backup.dto.TransmissionDTO;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Purpose: 还原转发相关配置
 */
@KeepClassNameAndSetter
public class TransmissionRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private OsgStaticRoutingRepository osgStaticRoutingRepository;
    @Autowired
    private PolicyRoutingRepository policyRoutingRepository;
    @Autowired
    private PortForwardingRepository portForwardingRepository;
    @Autowired
    private TransmissionSettingRepository transmissionSettingRepository;
    @Autowired
    private SessionLimitRuleRepository sessionLimitRuleRepository;
    @Autowired
    private BandwidthCtrlRuleRepository bandwidthCtrlRuleRepository;

    /**
     * Each part is a separate repository call. The five lists go straight to saveAll, so the
     * reader must have produced non-null lists.
     */
    @Override
    public void restore(BackupReader backupReader, String[] siteIds, Map<RestoreKey, Object> map) throws IOException {
        // Gets back the whole object that the backup unit's createDto built for the site.
        TransmissionDTO transmissionDTO = backupReader.read(TransmissionDTO.class);
        osgStaticRoutingRepository.saveAll(transmissionDTO.getStaticRoutings());
        policyRoutingRepository.saveAll(transmissionDTO.getPolicyRoutings());
        portForwardingRepository.saveAll(transmissionDTO.getPortForwardings());
        // The setting is one object, so it goes through save rather than saveAll, and it is
        // skipped when the backup held none.
        if (transmissionDTO.getTransmissionSetting() != null) {
            transmissionSettingRepository.save(transmissionDTO.getTransmissionSetting());
        }
        sessionLimitRuleRepository.saveAll(transmissionDTO.getSessionLimitRules());
        bandwidthCtrlRuleRepository.saveAll(transmissionDTO.getBandwidthCtrlRules());
    }
}
