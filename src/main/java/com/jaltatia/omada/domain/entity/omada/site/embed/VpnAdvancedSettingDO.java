/*
 * Holds advanced VPN negotiation settings embedded in a site document: integer codes for key
 * exchange, proposals, modes and identity types, plus names, lifetimes and dpd values.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
@ToString
public class VpnAdvancedSettingDO {

    @Field(value = "key_exchange_version")
    private Integer keyExchangeVersion;

    /**
     * The three phase 1 proposals sit in separate fields rather than a list, and phase 2 repeats
     * the pattern below.
     */
    @Field(value = "phase1_proposal1")
    private Integer phase1Proposal1;

    @Field(value = "phase1_proposal2")
    private Integer phase1Proposal2;

    @Field(value = "phase1_proposal3")
    private Integer phase1Proposal3;

    @Field(value = "exchange_mode")
    private Integer exchangeMode;

    @Field(value = "negotiation_mode")
    private Integer negotiationMode;

    /**
     * Stored under the mixed-case key localId_type, like remoteId_type below, so queries must use
     * these exact keys.
     */
    @Field(value = "localId_type")
    private Integer localIdType;

    @Field(value = "local_name")
    private String localName;

    @Field(value = "remoteId_type")
    private Integer remoteIdType;

    @Field(value = "remote_name")
    private String remoteName;

    @Field(value = "sa_lifetime")
    private Integer saLifetime;

    @Field(value = "dpd")
    private Boolean dpd;

    @Field(value = "dpd_interval")
    private Integer dpdInterval;

    @Field(value = "encapsulation_mode")
    private Integer encapsulationMode;

    @Field(value = "phase2_proposal1")
    private Integer phase2Proposal1;

    @Field(value = "phase2_proposal2")
    private Integer phase2Proposal2;

    @Field(value = "phase2_proposal3")
    private Integer phase2Proposal3;

    @Field(value = "pfs")
    private Integer pfs;

    /**
     * A second lifetime kept apart from sa_lifetime; nothing here ties the two together.
     */
    @Field(value = "sa_lifetime2")
    private Integer saLifetime2;

}
