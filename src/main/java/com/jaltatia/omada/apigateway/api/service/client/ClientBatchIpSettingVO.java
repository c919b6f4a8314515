package com.jaltatia.omada.apigateway.api.service.client;

import java.util.List;

public class ClientBatchIpSettingVO {
    /**
     * Enable fixed address settings.
     */
    private Boolean useFixedAddr;

    /**
     * Network ID of the fixed address.
     */
    private String netId;

    /**
     * MAC and IP pairs of the clients with fixed address set.
     */
    private List<ClientMacIpVO> ipList;

    public Boolean getUseFixedAddr() {
        return this.useFixedAddr;
    }

    public String getNetId() {
        return this.netId;
    }

    public List<ClientMacIpVO> getIpList() {
        return this.ipList;
    }

    public void setUseFixedAddr(Boolean useFixedAddr) {
        this.useFixedAddr = useFixedAddr;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public void setIpList(List<ClientMacIpVO> ipList) {
        this.ipList = ipList;
    }

    @Override
    public String toString() {
        return "ClientBatchIpSettingVO(useFixedAddr=" + this.getUseFixedAddr() + ", netId=" + this.getNetId() + ", ipList=" + this.getIpList() + ")";
    }

}
