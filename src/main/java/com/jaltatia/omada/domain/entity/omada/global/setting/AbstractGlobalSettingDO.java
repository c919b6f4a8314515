/*
 * Shared root of the globalsetting documents, holding only the _id that each subclass assigns.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Base of the global setting documents in the globalsetting collection. Each subclass fixes id in
 * its constructor, so there is one document per kind of setting.
 */
@Document(collection = "globalsetting")
@Getter
@Setter
public abstract class AbstractGlobalSettingDO {

    /**
     * Protected so subclass constructors can assign it directly; the Lombok setter still lets
     * callers change it, which makes a save go under a different _id.
     */
    @Id
    protected String id;
}
