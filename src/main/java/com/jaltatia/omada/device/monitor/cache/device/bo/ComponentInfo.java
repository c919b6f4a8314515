/*
 * Wraps a component-to-number map in an unmodifiable view, so the getter's map rejects changes,
 * though changes to the passed map still show.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.Collections;
import java.util.Map;

import lombok.Getter;
import lombok.ToString;

@KeepClass
@Getter
@ToString
public final class ComponentInfo {
    private final Map<String, Integer> realComponents;

    public ComponentInfo(Map<String, Integer> realComponents) {
        this.realComponents = Collections.unmodifiableMap(realComponents);
    }
}
