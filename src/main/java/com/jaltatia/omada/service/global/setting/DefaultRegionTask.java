/*
 * Repairs the stored region during compatibility processing: when the generalSetting record holds
 * a region that CountryUtil rejects, the region is reset to United States and the record is saved.
 * In an upgrade context the same save also turns an unset expImprove flag off. upgrade uses the
 * repository that init fetches from the Spring context, so init must run first.
 */
package com.jaltatia.omada.service.global.setting;

import com.jaltatia.omada.common.util.CountryUtil;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.RegionUtil;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;

import java.util.Optional;

public class DefaultRegionTask extends CompatibleBase {
    private GeneralSettingRepository generalSettingRepository;

    public DefaultRegionTask(CompatibilityContext compatibilityContext) {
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
        if (!CountryUtil.isValidCountry(generalSettingDO.getRegion())) {
            generalSettingDO.setRegion("United States");
            // expImprove is defaulted only when the region was invalid; a valid region leaves a
            // null flag untouched and nothing is saved.
            if (generalSettingDO.getExpImprove() == null
                    && CompatibilityContext.UPGRADE.equals(super.getContext())) {
                generalSettingDO.setExpImprove(false);
            }
            this.generalSettingRepository.save(generalSettingDO);
        }

    }
}
