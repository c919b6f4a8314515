/*
 * Moves the country value of the generalSetting record into its region field, clears country and
 * saves the record; if the record is absent, nothing happens. The repository comes from the Spring
 * context in init, which must run before upgrade.
 */
package com.jaltatia.omada.service.global.setting;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;

import java.util.Optional;

public class RegionMigrationTask extends CompatibleBase {
    private GeneralSettingRepository generalSettingRepository;

    public RegionMigrationTask(CompatibilityContext compatibilityContext) {
        super(compatibilityContext);
    }

    @Override
    protected void init() {
        this.generalSettingRepository = SpringContextHolder.getBean(GeneralSettingRepository.class);
    }

    public void upgrade() {
        Optional<GeneralSettingDO> generalSettingDOOptional = this.generalSettingRepository.findById("generalSetting");
        if (!generalSettingDOOptional.isPresent()) {
            return;
        }
        GeneralSettingDO generalSettingDO = generalSettingDOOptional.get();
        // The copy is unconditional: a second run copies the already cleared country, null, into
        // region.
        generalSettingDO.setRegion(generalSettingDO.getCountry());
        generalSettingDO.setCountry(null);
        generalSettingRepository.save(generalSettingDO);
    }
}
