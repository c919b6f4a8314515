/*
 * Maps one document of the macfilter collection: a named filter tied to a site through its site
 * field. It holds embedded MacAddressDO entries, and getAvailableNum scans their rule ids per
 * site.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Document(collection = "macfilter")
public class MacFilterDO extends BaseEntryDO {
    @Id
    private String id;

    @Field("name")
    private String name;

    @Field("site")
    private String site;

    @Field("mac_list")
    private List<MacAddressDO> macList;
}
