/*
 * Maps one document of the authrecord collection, with Lombok getters and setters for every field.
 * Fields with @Field are stored under their snake_case keys, and the others keep their Java names.
 * Renaming an unannotated field therefore changes its stored key, and existing documents would no
 * longer fill it.
 */
package com.jaltatia.omada.domain.entity.data;

import com.jaltatia.omada.domain.entity.omada.client.embed.LocalUserEmbedDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.RadiusClientInfoDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.VoucherEmbedDO;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "authrecord")
@Getter
@Setter
public class AuthRecordDO {

    /**
     * Mapped to the document's _id.
     */
    @Id
    private String id;

    @Field("ap_mac")
    private String apMac;

    @Field("auth_admin")
    private String authAdmin;

    @Field("auth_type")
    private Integer authType;

    @Field("client_mac")
    private String clientMac;

    @Field("client_name")
    private String clientName;

    private Long end;

    @Field("fb_token")
    private String fbToken;

    @Field("gateway_mac")
    private String gatewayMac;

    private String ip;

    @Field("local_user")
    private LocalUserEmbedDO localUser;

    @Field("network_name")
    private String networkName;

    @Field("portal_id")
    private String portalId;

    @Field("radio_id")
    private Integer radioId;

    @Field("radius_client_info")
    private RadiusClientInfoDO radiusClientInfo;

    private String site;

    @Field("sms_token_id")
    private String smsTokenId;

    @Field("ssid_name")
    private String ssidName;

    private Long start;

    @Field("total_download")
    private Long totalDownload;

    @Field("total_duration")
    private Long totalDuration;

    @Field("total_upload")
    private Long totalUpload;

    private Boolean valid;

    private Integer vid;

    private VoucherEmbedDO voucher;

    @Field("wireless_dynamic_vlan")
    private Integer wirelessDynamicVlan;

    @Field("wlan_id")
    private String wlanId;

    private Long duration;

    /**
     * Stored under long_ip, apart from the ip string field.
     */
    @Field("long_ip")
    private Long longIp;
}
