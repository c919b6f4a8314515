/*
 * Controller node of OMADA_CONTROLLER_TYPE that keeps, besides its own MAC, a list of further MAC
 * strings given at construction. With no setter, the list reference cannot be replaced afterwards.
 */
package com.jaltatia.omada.device.monitor.topology.node;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClass
@Getter
@ToString(callSuper = true)
public class OmadacNode extends AbstractNode {
    private static final Logger log= LoggerFactory.getLogger(OmadacNode.class);

    private List<String> macList;

    public OmadacNode(String mac, List<String> macList) {
        super(mac, NodeType.OMADA_CONTROLLER_TYPE);
        this.macList = macList;
    }

}
