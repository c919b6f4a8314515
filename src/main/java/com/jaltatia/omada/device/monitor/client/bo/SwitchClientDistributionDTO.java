/*
 * Client count for one switch, identified by name and MAC. The count starts at zero, and toString
 * prints all three fields through their getters.
 */
package com.jaltatia.omada.device.monitor.client.bo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SwitchClientDistributionDTO {
    private String name;
    private String mac;
    private int clientNum = 0;

    @Override
    public String toString() {
        return "SwitchClientDistributionDTO(name=" + this.getName() + ", mac=" + this.getMac() + ", clientNum=" + this.getClientNum() + ")";
    }
}
