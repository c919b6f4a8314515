/*
 * Plain holder pairing an address string with an integer mask; toString lists both fields by
 * reflection.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.ToStringBuilder;

@Getter
@Setter
public class Subnet {

    /**
     * ip
     */
    private String ipAddr;
    private int ipMask;

    /**
     * Leaves ipAddr null and ipMask 0 until the setters run.
     */
    public Subnet(){
    }

    public Subnet(String ip, int mask)
    {
        ipAddr = ip;
        ipMask = mask;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
