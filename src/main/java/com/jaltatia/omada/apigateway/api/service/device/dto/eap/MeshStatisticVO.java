/*
 * Gathers an access point's mesh view: status, scan state, candidate parents, child APs and
 * wireless uplink. It only holds data that callers fill.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MeshStatisticVO {

    private Integer             status;

    private Integer             statusCategory;

    private Boolean             wirelessLinked;

    /**
     * Defaults to 0, while the other fields stay null until set.
     */
    private Integer             scanStatus = 0;

    List<CandidateParentVO>     candidateParents;

    List<ChildApVO>             childAps;

    private ApWirelessUplinkVO wirelessUplink;

}
