/*
 * Maps one document of the oswport collection, adding these fields to those inherited from
 * AbstractOswPortSettingDO. Lombok generates accessors only for the fields declared here.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "oswport")
@Getter
@Setter
public class OswPortDO extends AbstractOswPortSettingDO {

    private Integer dot1x;

    @Field("dot1x_enable")
    private Boolean dot1xEnable;

    @Field("lldp_med_enable")
    private Boolean lldpMedEnable;

    @Field("mab_enable")
    private Boolean mabEnable;

    /**
     * Stored as arrays under mirrored_lags and mirrored_ports and loaded back as sets of integers.
     */
    @Field("mirrored_lags")
    private Set<Integer> mirroredLags;

    @Field("mirrored_ports")
    private Set<Integer> mirroredPorts;

    private String operation;

    private Integer poe;

    private Integer port;

    @Field("port_cap")
    private OswPortCapDO portCap;

    @Field("topo_notify_enable")
    private Boolean topoNotifyEnable;

    /**
     * Stored under lag_id, alongside the port number in port.
     */
    @Field("lag_id")
    private Integer lagId;
}
