/*
 * Migrates stored AP records so that each SSID override keeps its key in the personal key field
 * and no longer in the psk field, then saves the changed APs in one batch.
 */
package com.jaltatia.omada.service.device.upgrade;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * update ap ssid key, moving the psk of each ssid override into its personal key
 * @see com.jaltatia.omada.compatible.CompatVersion#SSID_KEY_UPGRADE
 */
public class ApSsidKeyUpgrade extends CompatibleBase {

    private static final Logger log = LoggerFactory.getLogger(ApSsidKeyUpgrade.class);

    /**
     * Set by init from the Spring context, and used by upgrade for both the load and the save.
     */
    private ApRepository apRepository;

    public ApSsidKeyUpgrade(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        this.apRepository = SpringContextHolder.getBean(ApRepository.class);
    }

    @Override
    public void upgrade() {
        // Loads every AP; when none are stored, the method returns before any save.
        List<ApDO> apList = CollectionConverter.toList(this.apRepository.findAll());
        if (CollectionUtils.isEmpty(apList)) {
            return;
        }
        List<ApDO> apListUpdated = new ArrayList<>(apList.size());
        for (ApDO ap : apList) {
            List<SsidOverrideDO> ssidList = ap.getSsidOverrides();
            // APs without overrides are left out of the batch, so they are never written back.
            if (CollectionUtils.isEmpty(ssidList)) {
                continue;
            }
            for (SsidOverrideDO ssid : ssidList) {
                // The copy must come before the clear. After one run every psk is null, so a
                // second run would copy null into each personal key.
                ssid.setPersonalKey(ssid.getPsk());
                ssid.setPsk(null);
            }
            apListUpdated.add(ap);
        }
        this.apRepository.saveAll(apListUpdated);
    }
}
