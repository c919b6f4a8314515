/*
 * Collects one site's forwarding configuration for a backup: static routes, policy routes, port
 * forwardings, the transmission setting, session limit rules and bandwidth control rules.
 * createDto queries each of the six injected repositories by the same site ID and packs the
 * results into one TransmissionDTO. resolveData returns that object as the unit's backup data. The
 * restore and site-import units in this package read the same DTO type back, so a part added here
 * must also be saved there.
 */
package com.jaltatia.omada.service.site.transmission.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.BandwidthCtrlRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PortForwardingRepository;
import com.jaltatia.omada.domain.repository.omada.site.SessionLimitRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.TransmissionSettingRepository;
import com.jaltatia.omada.service.site.transmission.backup.dto.TransmissionDTO;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Purpose: 转发相关配置备份
 */
@KeepClassNameAndSetter
public class TransmissionBackupUnit extends BackupUnit<TransmissionDTO> {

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
     * The transmission setting comes back as a single object while the other five parts are lists,
     * which is why restore and import null-check only the setting.
     */
    @Override
    protected TransmissionDTO createDto(String siteId) {
        TransmissionDTO transmissionDTO = new TransmissionDTO();
        transmissionDTO.setStaticRoutings(osgStaticRoutingRepository.findBySite(siteId));
        transmissionDTO.setPolicyRoutings(policyRoutingRepository.findBySite(siteId));
        transmissionDTO.setPortForwardings(portForwardingRepository.findBySite(siteId));
        transmissionDTO.setTransmissionSetting(transmissionSettingRepository.findBySite(siteId));
        transmissionDTO.setSessionLimitRules(sessionLimitRuleRepository.findBySite(siteId));
        transmissionDTO.setBandwidthCtrlRules(bandwidthCtrlRuleRepository.findBySite(siteId));
        return transmissionDTO;
    }

    /**
     * Builds a fresh DTO on every call; nothing is kept between backups.
     */
    @Override
    protected Object resolveData(String siteId) throws IOException, BackupException {
        return createDto(siteId);
    }
}
