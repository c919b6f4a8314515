/*
 * Pairs one AP record with its channel record, so the backup writes them and the AP restore reads
 * them back as a single JSON object whose shape follows the getter and setter pairs.
 */
package com.jaltatia.omada.service.device.backup.dto;

import com.jaltatia.omada.domain.entity.omada.device.ApChannelDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;

public class ApDTO {
    private ApDO ap;
    private ApChannelDO apChannel;


    public ApDO getAp() {
        return ap;
    }
    
    public ApChannelDO getApChannel() {
        return apChannel;
    }
    
    public void setAp(ApDO ap) {
        this.ap = ap;
    }
    
    public void setApChannel(ApChannelDO apChannel) {
        this.apChannel = apChannel;
    }
}
