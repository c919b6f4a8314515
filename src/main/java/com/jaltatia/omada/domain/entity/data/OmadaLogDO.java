/*
 * Maps one document of the omadalog collection, with Lombok accessors; search_names is the only
 * key renamed from its field.
 */
package com.jaltatia.omada.domain.entity.data;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "omadalog")
@Getter
@Setter
public class OmadaLogDO {

    @Id
    private String id;

    private Boolean archived;

    private String content;

    private String key;

    private String level;

    private String module;

    @Field("search_names")
    private String searchNames;

    private String site;

    private Long time;
}
