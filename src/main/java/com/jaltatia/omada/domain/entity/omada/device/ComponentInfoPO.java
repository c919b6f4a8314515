/*
 * Holds a string-keyed map of integers that a device document embeds under component_info. The
 * field is final, so Spring Data builds instances through the annotated constructor, while the
 * no-argument one leaves the map null.
 */
package com.jaltatia.omada.domain.entity.omada.device;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.Map;

import lombok.Getter;

import org.springframework.data.annotation.PersistenceCreator;
import org.springframework.data.mongodb.core.mapping.Field;

@KeepClass
public class ComponentInfoPO {

    @Field("components")
    @Getter
    private final Map<String, Integer> components;

    public ComponentInfoPO() {
        components = null;
    }

    /**
     * Spring Data uses this constructor to fill the final map when reading.
     */
    @PersistenceCreator
    public ComponentInfoPO(Map<String, Integer> components) {
        this.components = components;
    }

    @Override
    public String toString() {
        return "ComponentInfoPO(components=" + this.getComponents() + ")";
    }
}
