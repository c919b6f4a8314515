/*
 * WLAN group document of the "wlangroup" collection, tied to a site and a wlanId; clone and
 * clonedWlanId are set independently, with no check between them here.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "wlangroup")
@Getter
@Setter
public class WlanGroupDO {

    @Id
    private String id;

    private Boolean clone;

    @Field("cloned_wlan_id")
    private String clonedWlanId;

    private String name;

    private Boolean primary;

    private String site;

    @Field("wlan_id")
    private String wlanId;
}
