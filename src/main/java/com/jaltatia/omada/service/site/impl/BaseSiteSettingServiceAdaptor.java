/*
 * Adds a VO class to the common site-setting adaptor. Subclasses assign voClass in their
 * constructors or through setVoClass, and getSettingClass returns it, or null if neither happened.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;
import com.jaltatia.omada.service.site.BaseSiteSettingService;

public abstract class BaseSiteSettingServiceAdaptor<DO extends AbstractSiteSettingDO>
        extends CommonSiteSettingServiceAdaptor<DO> implements BaseSiteSettingService<DO> {

    protected Class<?> voClass;

    @Override
    public Class<?> getSettingClass() {
        return voClass;
    }

    public void setVoClass(Class<?> voClass) {
        this.voClass = voClass;
    }
}
