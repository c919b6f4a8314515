/*
 * Maps one document of the clienthistory collection, with Lombok accessors. Only association_time,
 * device_name and last_seen differ from their Java field names.
 */
package com.jaltatia.omada.domain.entity.data;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "clienthistory")
@Getter
@Setter
public class ClientHistoryDO {

    /**
     * Mapped to the document's _id.
     */
    @Id
    private String id;

    private Long associated;

    @Field("association_time")
    private Integer associationTime;

    @Field("device_name")
    private String deviceName;

    private Long download;

    private Long duration;

    private Boolean guest;

    private String ip;

    @Field("last_seen")
    private Long lastSeen;

    private String mac;

    private String name;

    private Integer port;

    private String reason;

    private String ssid;

    private Long upload;

    private String site;

    private Boolean success;
}
