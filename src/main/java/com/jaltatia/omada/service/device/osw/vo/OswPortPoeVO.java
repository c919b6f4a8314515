/*
 * Port grid row for PoE detail. It adds PoE power, a powered-device class label, voltage and
 * current, all read from the live port status.
 */
package com.jaltatia.omada.service.device.osw.vo;

import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.service.api.impl.OswUplinkVO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang.BooleanUtils;

@Setter
@ToString
public class OswPortPoeVO extends AbstractOswPortGridVO {
    @Getter
    private Double poeStatus;
    @Getter
    private String pdClass;
    @Getter
    private Double power;
    @Getter
    private Double voltage;
    @Getter
    private Double current;


    @Override
    protected void buildUniqueData(OswPortDO oswPortDO, OswPortStatusDTO oswPortStatusDTO,
                                   OswUplinkVO oswUplinkVO) {
        // poeStatus is null unless the PoE flag is true. power below copies the PoE power whatever
        // the flag says.
        this.setPoeStatus(BooleanUtils.isTrue(oswPortStatusDTO.getPoe()) ? oswPortStatusDTO.getPoePower() : null);
        this.setPdClass(getPdClass(oswPortStatusDTO.getPdClass()));
        this.setPower(oswPortStatusDTO.getPoePower());
        this.setVoltage(oswPortStatusDTO.getPoeVoltage());
        this.setCurrent(oswPortStatusDTO.getPoeCurrent());
    }

    /**
     * A null or negative class gives "--". Otherwise the number is appended with no space, for
     * example 3 gives "Class3".
     */
    private String getPdClass(Integer pdClass) {
        if (pdClass == null || pdClass < 0) {
            return "--";
        }
        return "Class" + pdClass;
    }
}
