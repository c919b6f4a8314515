/*
 * Holds a link speed and duplex value; Lombok @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.jaltatia.omada.domain.entity.omada.device.embed;

import lombok.Data;

@Data
public class OswLinkCap {

    private Integer linkSpeed;      // 传输速度

    private Integer duplex;

    public OswLinkCap() {
    }

    public OswLinkCap(int linkSpeed, int duplex) {
        this.linkSpeed = linkSpeed;
        this.duplex = duplex;
    }

}
