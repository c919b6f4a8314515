/*
 * Holds the configured and initialized flags in the globalsetting document whose _id the
 * constructor fixes to "initialization". Both flags start null until they are set or loaded.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "globalsetting")
@Getter
@Setter
public class InitializationInfoDO extends AbstractGlobalSettingDO {

    public InitializationInfoDO() {
        this.id = "initialization";
    }

    private Boolean configured;

    private Boolean initialized;
}
