/*
 * Persistent form of a site in the MongoDB "site" collection, mapped by Spring Data with
 * Lombok-generated accessors. Fields without @Field keep their Java names, timeZone is stored as
 * "time_zone", and dst is an embedded DstPO sub-document.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.embed.DstPO;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "site")
@Getter
@Setter
public class SiteDO {

    @Id
    private String id;

    private String country;

    private DstPO dst;

    private String key;

    private String name;

    private Boolean primary;

    private String region;

    private String scenario;

    @Field("time_zone")
    private String timeZone;

    /**
     * There are two constructors, and Spring Data uses this no-argument one when reading
     * documents, then sets each field from the stored values.
     */
    public SiteDO() {
    }

    /**
     * A site with the given name; primary marks the default site. The key is set when it is saved.
     */
    public SiteDO(String name, Boolean primary) {
        this.name = name;
        this.primary = primary;
    }
}
