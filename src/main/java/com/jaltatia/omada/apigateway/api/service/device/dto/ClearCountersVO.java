/*
 * Models a request that names switch ports by switch MAC and port number, with Bean Validation
 * constraints that a validator checks on the outer list and, by cascading, on every entry.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.ToString;

@ToString
public class ClearCountersVO {
    @Valid
    @NotNull(message = "Parameter [portList] should not be null.")
    @Size(min = 1, message = "Parameter [portList] should contain at least one port info.")
    private List<PortParamVO> portList;

    public List<PortParamVO> getPortList() {
        return this.portList;
    }

    public void setPortList(List<PortParamVO> portList) {
        this.portList = portList;
    }

    @ToString
    public static class PortParamVO {
        /**
         * Only presence is checked: any Integer, including negatives, and any string format pass.
         */
        @NotNull(message = "Parameter [port] should not be null.")
        private Integer port;
        @NotNull(message = "Parameter [switchMac] should not be null.")
        private String switchMac;


        public Integer getPort() {
            return port;
        }

        public String getSwitchMac() {
            return switchMac;
        }

        public void setPort(Integer port) {
            this.port = port;
        }

        public void setSwitchMac(String switchMac) {
            this.switchMac = switchMac;
        }
    }
}
