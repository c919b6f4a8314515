/*
 * Data migration that moves stored SSID keys into new fields, chosen by each SSID's security code.
 * Code 1 moves the four WEP key values, code 3 moves the PSK key, and codes 0 and 2 need nothing.
 * init() fills the repository field that upgrade() reads, so init() must run first. Only SSIDs
 * that were actually changed are collected and saved.
 */
package com.jaltatia.omada.service.site.wirelessnetwork.migration;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsidKeyMigration extends CompatibleBase {
    private static final Logger log = LoggerFactory.getLogger(SsidKeyMigration.class);

    private SsidRepository ssidRepository;

    public SsidKeyMigration(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        ssidRepository = SpringContextHolder.getBean(SsidRepository.class);
    }

    public void upgrade() {
        List<SsidDO> ssids = ssidRepository.findAll();
        if (CollectionUtils.isEmpty(ssids)) {
            return;
        }

        // The list is sized to the SSID count because, at most, every SSID is changed.
        List<SsidDO> dirtyList = new ArrayList<>(ssids.size());
        for (SsidDO ssid : ssids) {
            boolean dirty = false;
            switch (ssid.getSecurity()) {
                case 0:
                case 2:
                    // Do nothing.
                    break;
                case 1:
                    dirty = migrateWepKeys(ssid);
                    break;
                case 3:
                    dirty = migratePskKey(ssid);
                    break;
                // An unknown security code is logged and the SSID is left out of the save.
                default:
                    log.warn("The security of ssid {} is invalid. ", ssid.getId());
                    break;
            }

            if (dirty) {
                dirtyList.add(ssid);
            }
        }

        // When no SSID was changed this saves an empty list.
        ssidRepository.saveAll(dirtyList);
    }

    /**
     * The copy is unconditional: each wepKeyN takes whatever wepKeyValueN holds, null included,
     * and the old field is then cleared. A present setting always reports a change, even when all
     * four values were already null.
     */
    private boolean migrateWepKeys(SsidDO ssid) {
        if (ssid.getWepKeySetting() == null) {
            log.warn("The wepKeySetting of ssid {} is null.", ssid.getId());
            return false;
        }

        ssid.getWepKeySetting().setWepKey1(ssid.getWepKeySetting().getWepKeyValue1());
        ssid.getWepKeySetting().setWepKeyValue1(null);
        ssid.getWepKeySetting().setWepKey2(ssid.getWepKeySetting().getWepKeyValue2());
        ssid.getWepKeySetting().setWepKeyValue2(null);
        ssid.getWepKeySetting().setWepKey3(ssid.getWepKeySetting().getWepKeyValue3());
        ssid.getWepKeySetting().setWepKeyValue3(null);
        ssid.getWepKeySetting().setWepKey4(ssid.getWepKeySetting().getWepKeyValue4());
        ssid.getWepKeySetting().setWepKeyValue4(null);
        return true;
    }

    /**
     * As with WEP, pskKey takes securityKey as it is, even when it is null. securityKey is then
     * cleared and the SSID is always reported as changed.
     */
    private boolean migratePskKey(SsidDO ssid) {
        if (ssid.getPskSetting() == null) {
            log.warn("The psksetting of ssid {} is null.", ssid.getId());
            return false;
        }
        ssid.getPskSetting().setPskKey(ssid.getPskSetting().getSecurityKey());
        ssid.getPskSetting().setSecurityKey(null);
        return true;
    }
}
