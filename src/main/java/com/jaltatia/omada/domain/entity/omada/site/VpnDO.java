/*
 * VPN entry of a site in the "vpn" collection, extending BaseEntryDO so inherited fields are
 * stored alongside these. Multi-word fields are stored under snake_case names through @Field.
 * Nested values (the ip pool, remote subnets, advanced settings and users) are embedded
 * sub-documents, not references to other collections. Numeric settings are boxed Integers with no
 * range checks here, so unset ones read as null.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.IPSubnetsDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.VPNUserDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.VpnAdvancedSettingDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "vpn")
@Getter
@Setter
public class VpnDO extends BaseEntryDO {

    @Id
    private String id;

    @Field("client_password")
    private String clientPassword;

    @Field("client_user_name")
    private String clientUserName;

    @Field("client_vpn_type1")
    private Integer clientVpnType1;

    @Field("client_vpn_type2")
    private Integer clientVpnType2;

    private Integer encryption;

    @Field("ip_pool")
    private IPSubnetsDO ipPool;

    private String name;

    @Field("network_list")
    private List<String> networkList;

    @Field("pre_shared_key")
    private String preSharedKey;

    private Integer purpose;

    @Field("remote_ip")
    private String remoteIp;

    @Field("remote_site")
    private String remoteSite;

    /**
     * Uses the same embedded IPSubnetsDO type as ipPool, but as an array so several remote subnets
     * can be held.
     */
    @Field("remote_subnet")
    private List<IPSubnetsDO> remoteSubnet;

    @Field("service_port")
    private Integer servicePort;

    @Field("service_type")
    private Integer serviceType;

    private String site;

    @Field("site_vpn_type")
    private Integer siteVpnType;

    private Boolean status;

    @Field("vpn_advanced_setting")
    private VpnAdvancedSettingDO vpnAdvancedSetting;

    @Field("vpn_certificate_id")
    private String vpnCertificateId;

    /**
     * Embedded VPNUserDO entries kept inside this document, distinct from the VpnUserPO documents
     * of the vpnuser collection.
     */
    @Field("vpn_users")
    private List<VPNUserDO> vpnUsers;

    private List<Integer> wans;

    @Field("working_mode")
    private Integer workingMode;
}
