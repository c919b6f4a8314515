/*
 * Maps a portal's stored free-authentication policy entry to a response bean, copying each field
 * by hand in fromPO.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One pre-authentication or free-authentication policy of a portal. The site and policy type
 * are set by the service, not taken from the request.
 */
@Getter
@Setter
@ToString
public class FreeAuthPolicyVO {
    private String id;

    private Integer entryId;

    private Integer type;

    private String ip;

    private Integer subnetMask;

    private String url;

    private String clientIp;

    private String clientMac;

    /**
     * Returns null for a null PO.
     */
    public static FreeAuthPolicyVO fromPO(FreeAuthPolicyPO freeAuthPolicy) {
        if (freeAuthPolicy == null) {
            return null;
        }
        // Each field is copied by an explicit setter call. A field added to the PO appears in
        // responses only once its setter call is added here.
        FreeAuthPolicyVO vo = new FreeAuthPolicyVO();
        vo.setId(freeAuthPolicy.getId());
        vo.setEntryId(freeAuthPolicy.getEntryId());
        vo.setType(freeAuthPolicy.getType());
        vo.setIp(freeAuthPolicy.getIp());
        vo.setSubnetMask(freeAuthPolicy.getSubnetMask());
        vo.setUrl(freeAuthPolicy.getUrl());
        vo.setClientIp(freeAuthPolicy.getClientIp());
        vo.setClientMac(freeAuthPolicy.getClientMac());
        return vo;
    }
}
