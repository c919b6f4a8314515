/*
 * Tag document of the "tag" collection, holding its name, the site it belongs to and a member set;
 * reading into a Set drops repeated members.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "tag")
@Getter
@Setter
public class TagDO {

    @Id
    private String id;

    private Set<String> member;

    private String name;

    private String site;
}
