/*
 * Stores the controller id in the one globalsetting document whose _id the constructor fixes to
 * "controllerId". Saving any instance therefore writes that same document.
 */
package com.jaltatia.omada.domain.entity.omada.global;

import com.jaltatia.omada.domain.entity.omada.global.setting.AbstractGlobalSettingDO;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "globalsetting")
@Getter
@Setter
public class ControllerIdDO extends AbstractGlobalSettingDO {

    public ControllerIdDO() {
        this.id = "controllerId";
    }

    /**
     * Stored under controller_id inside that fixed document.
     */
    @Field("controller_id")
    private String controllerId;
}
