/*
 * Empties the static routing, policy routing, port forwarding, transmission setting, session limit
 * and bandwidth control collections before the transmission restore writes them back. The restore
 * framework calls clear on this assist unit. The six repositories are injected by Spring.
 */
package com.jaltatia.omada.service.site.transmission.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.BandwidthCtrlRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.PortForwardingRepository;
import com.jaltatia.omada.domain.repository.omada.site.SessionLimitRuleRepository;
import com.jaltatia.omada.domain.repository.omada.site.TransmissionSettingRepository;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Purpose: 还原转发相关配置前清空已有数据
 * @see TransmissionRestoreUnitV40000
 */
@KeepClassNameAndSetter
public class TransmissionRestoreAssistUnit extends RestoreAssistUnit {

    /**
     * One repository per collection the transmission restore writes; a collection added to the
     * restore needs its repository here and in clear, or its old records remain beside the
     * restored ones.
     */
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
     * Removes the records of every site from the collections the restore unit writes back.
     */
    @Override
    public void clear() {
        // Deletion runs one collection after another with no transaction in this code. An
        // exception stops the sequence and leaves the later collections as they were.
        osgStaticRoutingRepository.deleteAll();
        policyRoutingRepository.deleteAll();
        portForwardingRepository.deleteAll();
        transmissionSettingRepository.deleteAll();
        sessionLimitRuleRepository.deleteAll();
        bandwidthCtrlRuleRepository.deleteAll();
    }
}
