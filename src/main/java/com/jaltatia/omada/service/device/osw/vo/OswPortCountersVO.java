/*
 * Port grid row that adds transmit and receive traffic counters to the shared columns.
 * buildUniqueData copies each counter straight from the live port status.
 */
package com.jaltatia.omada.service.device.osw.vo;

import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.service.api.impl.OswUplinkVO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
public class OswPortCountersVO extends AbstractOswPortGridVO {
    @Getter
    private Long txBytes;
    @Getter
    private Long txFrames;
    @Getter
    private Long txMulticast;
    @Getter
    private Long txBroadcast;
    @Getter
    private Long txErrors;
    @Getter
    private Long rxBytes;
    @Getter
    private Long rxFrames;
    @Getter
    private Long rxMulticast;
    @Getter
    private Long rxBroadcast;
    @Getter
    private Long rxErrors;


    @Override
    protected void buildUniqueData(OswPortDO oswPortDO, OswPortStatusDTO oswPortStatusDTO,
                                   OswUplinkVO oswUplinkVO) {
        // Values are copied as given, so a null counter in the status stays null here. Byte totals
        // come from getRx and getTx, frames from the Pkts getters, and broadcast and multicast
        // from the BroadPkts and MultiPkts getters.
        this.setRxErrors(oswPortStatusDTO.getRxErrors());
        this.setRxBroadcast(oswPortStatusDTO.getRxBroadPkts());
        this.setRxBytes(oswPortStatusDTO.getRx());
        this.setRxFrames(oswPortStatusDTO.getRxPkts());
        this.setRxMulticast(oswPortStatusDTO.getRxMultiPkts());
        this.setTxBroadcast(oswPortStatusDTO.getTxBroadPkts());
        this.setTxBytes(oswPortStatusDTO.getTx());
        this.setTxFrames(oswPortStatusDTO.getTxPkts());
        this.setTxMulticast(oswPortStatusDTO.getTxMultiPkts());
        this.setTxErrors(oswPortStatusDTO.getTxErrors());
    }
}
