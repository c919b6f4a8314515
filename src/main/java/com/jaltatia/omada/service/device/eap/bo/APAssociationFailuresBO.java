/*
 * Holds one AP's association failure counts by cause, namely timeout, WPA failure and block,
 * together with its MAC and name.
 */
package com.jaltatia.omada.service.device.eap.bo;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class APAssociationFailuresBO {
    private Integer timeout;

    private Integer wpaFail;

    private Integer block;

    private String mac;

    private String name;

    /**
     * The int arguments are boxed into the Integer fields, so this constructor never leaves a
     * count null, unlike the no-args one.
     */
    public APAssociationFailuresBO(String mac, String name, int timeout, int wpaFail, int block) {
        this.mac = mac;
        this.name = name;
        this.timeout = timeout;
        this.wpaFail = wpaFail;
        this.block = block;
    }
}
