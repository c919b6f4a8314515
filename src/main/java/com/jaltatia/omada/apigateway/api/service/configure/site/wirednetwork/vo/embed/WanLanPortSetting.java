/*
 * Holds one port's id, name, type and mode and a list of LAN network names as plain unvalidated
 * fields with Lombok accessors.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@KeepClass
@Getter
@Setter
@ToString
public class WanLanPortSetting {
    private Integer portId;
    private String portName;
    private Integer type;
    private Integer mode;
    private List<String> lanNetworkNames;

}
