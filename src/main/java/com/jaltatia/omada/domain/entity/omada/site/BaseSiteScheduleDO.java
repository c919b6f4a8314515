/*
 * Stores site schedule tasks in the scheduletask collection, adding a site and a name to the
 * inherited schedule fields, which toString also prints.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;

@Setter
@Getter
@Document(collection = "scheduletask")
@ToString(callSuper = true)
public class BaseSiteScheduleDO extends BaseScheduleDO {
 
    private String site;
    
    private String name;
}
