/*
 * URL filtering entry of a site in the "urlfiltering" collection; Spring Data stores the fields
 * inherited from BaseEntryDO alongside these. Numeric codes such as sourceType and policy are
 * plain boxed Integers, so nothing here checks their range and absent values read as null.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "urlfiltering")
@Getter
@Setter
public class UrlFilteringDO extends BaseEntryDO {

    @Id
    private String id;

    private Integer index;

    private String name;

    private String site;

    @Field("source_ids")
    private List<String> sourceIds;

    @Field("source_type")
    private Integer sourceType;

    private Boolean status;

    private String type;

    private Integer policy;

    private List<String> urls;
}
