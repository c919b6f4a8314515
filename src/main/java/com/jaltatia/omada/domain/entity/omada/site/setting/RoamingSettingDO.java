/*
 * Maps the site's "roaming" entry in the sitesetting collection to four nullable flags: fast
 * roaming, AI roaming, dual-band 11k reports and forced disassociation. Each flag has a
 * pass-through getter and setter.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("roaming")
public class RoamingSettingDO extends AbstractSiteSettingDO {

    /**
     * Two of the stored names drop the Enable suffix, so raw queries must use fast_roaming and
     * ai_roaming, not the Java names.
     */
    @Field(value = "fast_roaming")
    private Boolean fastRoamingEnable;

    @Field(value = "ai_roaming")
    private Boolean aiRoamingEnable;

    @Field(value = "dual_band11k_report_enable")
    private Boolean dualBand11kReportEnable;

    /**
     * Each flag is boxed, so a document without the field yields null, and callers wanting a
     * default must supply it themselves.
     */
    @Field(value = "force_disassociation_enable")
    private Boolean forceDisassociationEnable;


    public Boolean getFastRoamingEnable() {
        return fastRoamingEnable;
    }

    public Boolean getAiRoamingEnable() {
        return aiRoamingEnable;
    }

    public Boolean getDualBand11kReportEnable() {
        return dualBand11kReportEnable;
    }

    public Boolean getForceDisassociationEnable() {
        return forceDisassociationEnable;
    }

    public void setFastRoamingEnable(Boolean fastRoamingEnable) {
        this.fastRoamingEnable = fastRoamingEnable;
    }

    public void setAiRoamingEnable(Boolean aiRoamingEnable) {
        this.aiRoamingEnable = aiRoamingEnable;
    }

    public void setDualBand11kReportEnable(Boolean dualBand11kReportEnable) {
        this.dualBand11kReportEnable = dualBand11kReportEnable;
    }

    public void setForceDisassociationEnable(Boolean forceDisassociationEnable) {
        this.forceDisassociationEnable = forceDisassociationEnable;
    }
}
