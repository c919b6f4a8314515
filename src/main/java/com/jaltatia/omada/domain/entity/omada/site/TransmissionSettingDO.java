/*
 * Per-site transmission settings stored in the "transmission" collection, with snake_case names
 * for the multi-word fields. Every flag is a boxed Boolean, so a field missing from the stored
 * document reads back as null rather than false.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.embed.BandwidthPortSettingDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "transmission")
@Getter
@Setter
public class TransmissionSettingDO {

    @Id
    private String id;

    @Field("bandwidth_control_enable")
    private Boolean bandwidthControlEnable;

    /**
     * Array of embedded BandwidthPortSettingDO sub-documents, read and written together with this
     * document.
     */
    @Field("bandwidth_port_settings")
    private List<BandwidthPortSettingDO> bandwidthPortSettings;

    private Boolean ftp;

    private Boolean h323;

    @Field("ip_sec")
    private Boolean ipSec;

    private Boolean pptp;

    @Field("session_limit_enable")
    private Boolean sessionLimitEnable;

    private Boolean sip;

    @Field("threshold_control_enable")
    private Boolean thresholdControlEnable;

    @Field("threshold_value")
    private Integer thresholdValue;

    private String site;
}
