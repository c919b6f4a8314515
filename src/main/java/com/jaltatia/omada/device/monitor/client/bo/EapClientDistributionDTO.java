/*
 * Client count for one EAP, identified by name and MAC, with a split into 2g and 5g counts; all
 * three counts start at zero.
 */
package com.jaltatia.omada.device.monitor.client.bo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EapClientDistributionDTO {
    private String name;
    private String mac;

    /**
     * Set on its own; nothing here makes it equal num2g plus num5g.
     */
    private int clientNum = 0;
    private int num2g = 0;
    private int num5g = 0;

    @Override
    public String toString() {
        return "EapClientDistributionDTO(name=" + this.getName() + ", mac=" + this.getMac() + ", clientNum=" + this.getClientNum() + ", num2g=" + this.getNum2g() + ", num5g=" + this.getNum5g() + ")";
    }
}
