/*
 * Carries the data for an AP's WLAN group change: the SSIDs to add plus the EAP ACL and URL
 * filtering configs.
 */
package com.jaltatia.omada.service.device.eap.bo;

import com.jaltatia.omada.device.message.manage.config.eap.EapAclConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapUrlFilteringConfig;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * ap的wlan group change数据
 *
 */
@Getter
@Setter
@ToString
public class ApWlanGroupChangeBO {

    private List<SsidDO> addSsids;

    private EapAclConfig eapAclConfig;
    private EapUrlFilteringConfig eapUrlFilteringConfig;

    public ApWlanGroupChangeBO(List<SsidDO> addSsids, EapAclConfig eapAclConfig, EapUrlFilteringConfig eapUrlFilteringConfig ) {
        // The list is wrapped read-only, so a null argument throws, and later changes to the
        // caller's list still show through; setAddSsids can swap in an ordinary list.
        this.addSsids = Collections.unmodifiableList(addSsids);
        this.eapAclConfig = eapAclConfig;
        this.eapUrlFilteringConfig = eapUrlFilteringConfig;
    }

}
