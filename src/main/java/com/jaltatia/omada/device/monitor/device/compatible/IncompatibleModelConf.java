/*
 * Holds the incompatible-model list that IncompatibleModelLoader reads from JSON, and answers
 * whether a given model and model version appear in it.
 */
package com.jaltatia.omada.device.monitor.device.compatible;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@KeepClass
public class IncompatibleModelConf {

    @JsonProperty("incompatibleModels")
    private List<IncompatibleModel> incompatibleModels;

    /**
     * Both arguments must be non-null, because equalsIgnoreCase is called on them; ApModelChecker
     * checks this first. A match needs both fields equal ignoring case, so an entry with no model
     * version never matches, and a null list means no model is incompatible.
     */
    public boolean incompatible(String model, String modelVersion) {
        if (incompatibleModels == null) {
            return false;
        }
        for (IncompatibleModel item : incompatibleModels) {
            if (model.equalsIgnoreCase(item.getModelName()) && modelVersion.equalsIgnoreCase(item.getModelVersion())) {
                return true;
            }
        }
        return false;
    }

    @Getter
    @Setter
    @ToString
    @KeepClass
    public static class IncompatibleModel {

        private String modelName;

        private String modelVersion;

    }

}
