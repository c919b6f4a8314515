/*
 * Maps one document of the neighborap collection, with Lombok accessors. ap_mac, ap_name,
 * last_seen and radio_id are the only stored keys that differ from the field names.
 */
package com.jaltatia.omada.domain.entity.data;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "neighborap")
@Getter
@Setter
public class NeighborApDO {

    /**
     * Mapped to the document's _id.
     */
    @Id
    private String id;

    @Field("ap_mac")
    private String apMac;

    @Field("ap_name")
    private String apName;

    private Integer beacon;

    private String bssid;

    private Integer channel;

    @Field("last_seen")
    private Long lastSeen;

    private Integer mode;

    private Integer security;

    private Integer signal;

    private String site;

    private String ssid;

    @Field("radio_id")
    private Integer radioId;
}
