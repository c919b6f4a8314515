/*
 * Base for topology graph nodes, holding a MAC and a NodeType that each subclass constructor
 * fixes; the setters still allow later changes.
 */
package com.jaltatia.omada.device.monitor.topology.node;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@KeepClass
@Getter
@Setter
@ToString
public abstract class AbstractNode {

    private String mac;
    private NodeType type;

    protected AbstractNode(String mac, NodeType type) {
        this.mac = mac;
        this.type = type;
    }

    /**
     * True for AP, gateway and switch; the controller type reaches default and returns false. A
     * null type throws NullPointerException here.
     */
    public boolean isOmadaDevice(){
        switch (type){
            case AP_TYPE:
            case GATEWAY_TYPE:
            case SWITCH_TYPE:
                return true;
            default:
                return false;
        }
    }
}
