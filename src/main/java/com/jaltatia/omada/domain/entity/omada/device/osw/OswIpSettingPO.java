/*
 * Extends IpSettingDO with one extra string, option12, which has no @Field and so is stored under
 * its Java name.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;

public class OswIpSettingPO extends IpSettingDO {
    private String option12;

    public String getOption12() {
        return option12;
    }

    public void setOption12(String option12) {
        this.option12 = option12;
    }
}
