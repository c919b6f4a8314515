/*
 * Subclasses add @TypeAlias, so the stored type hint is that alias instead of the class name, and
 * key is a separate stored field that their constructors fill. The fields are protected so those
 * constructors can assign them directly.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Base of the site setting documents: one document per setting key and site in the sitesetting
 * collection. Subclasses set key in their constructors.
 */
@Document(collection = "sitesetting")
@Getter
@Setter
public abstract class AbstractSiteSettingDO {

    @Id
    protected String id;

    protected String key;

    protected String site;
}
