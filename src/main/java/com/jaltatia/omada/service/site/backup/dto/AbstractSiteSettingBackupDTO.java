/*
 * Lombok generates getters, setters and toString for the three shared fields. Subclasses use
 * @ToString(callSuper = true), so these fields also appear in their text.
 */
package com.jaltatia.omada.service.site.backup.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Base of the site setting backup DTOs. It carries the same id, key and site as
 * AbstractSiteSettingDO, so BeanUtil copies them both ways with the setting's own fields.
 */
@Getter
@Setter
@ToString
public abstract class AbstractSiteSettingBackupDTO {
    private String id;

    private String key;

    private String site;
}
