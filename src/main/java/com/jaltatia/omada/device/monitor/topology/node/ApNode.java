/*
 * Access point node of AP_TYPE that carries the AP's mesh info from construction, plus a detected
 * flag that starts false and is set later through the setter.
 */
package com.jaltatia.omada.device.monitor.topology.node;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.monitor.topology.dto.ApMeshInfoDTO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@KeepClass
@Getter
@Setter
@ToString(callSuper = true)
public class ApNode extends AbstractNode {

    private ApMeshInfoDTO meshInfo;
    private boolean detected;

    public ApNode(String mac, ApMeshInfoDTO meshInfo) {
        super(mac, NodeType.AP_TYPE);
        this.meshInfo = meshInfo;
    }
}
