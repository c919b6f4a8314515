/*
 * Holds one port-forwarding rule together with its traffic counters (packets, bytes, lease
 * duration). Instances are built from a stored PortForwardingDO through fromDO.
 */
package com.jaltatia.omada.service.vo.transmission;

import com.jaltatia.omada.domain.entity.omada.site.PortForwardingDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class PortForwardingStatsVO {
    private String id;
    private String site;
    /** key **/
    private Integer entryId;
    /** 名称 **/
    private String name;
    /** 转发下流口 **/
    private Integer from;
    private List<String> limitedAddresses;
    /** wan端口 **/
    private List<Integer> interfaceWanPortId;
    /** 协议 **/
    private Integer protocol;

    private String externalPort;
    private String internalIp;
    private String internalPort;

    private Long packets;
    private Long bytes;
    private Long leaseDuration;

    /**
     * Spring's copyProperties fills only properties whose names and types match on both sides, and
     * it throws on a null source, so the entity must not be null.
     */
    public static PortForwardingStatsVO fromDO(PortForwardingDO portForwardingDO) {
        PortForwardingStatsVO vo = new PortForwardingStatsVO();
        BeanUtils.copyProperties(portForwardingDO, vo);
        // The entity's forwardIp and forwardPort have different names, so they are set by hand
        // after the bulk copy.
        vo.setInternalIp(portForwardingDO.getForwardIp());
        vo.setInternalPort(portForwardingDO.getForwardPort());
        return vo;
    }

}
