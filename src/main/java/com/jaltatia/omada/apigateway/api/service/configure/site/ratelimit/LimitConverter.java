/*
 * Converts rate limit VOs into domain objects by copying matching properties with Spring
 * BeanUtils, then replacing each limit with a value snapped to a multiple of 64 and capped by a
 * ceiling that depends on the kind of limit.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.ratelimit;

import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.BandCtrlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.StormCtrlVO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BandCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.StormCtrlDO;

import org.springframework.beans.BeanUtils;

public class LimitConverter {

    private static final int LIMIT_STEP = 64;

    private static final int MAX_BAND_LIMIT = 9999999;
    private static final int MAX_STORM_LIMIT = 1000000;

    public static BandCtrlDO toBandCtrlDO(BandCtrlVO bandCtrlVO) {
        BandCtrlDO bandCtrlDO = new BandCtrlDO();
        // Copy first, then overwrite the limits; in the reverse order copyProperties would put the
        // raw values back.
        BeanUtils.copyProperties(bandCtrlVO, bandCtrlDO);
        bandCtrlDO.setEgressLimit(normalizeLimit(bandCtrlVO.getEgressLimit(), MAX_BAND_LIMIT));
        bandCtrlDO.setIngressLimit(normalizeLimit(bandCtrlVO.getIngressLimit(), MAX_BAND_LIMIT));
        return bandCtrlDO;
    }

    public static StormCtrlDO toStormCtrlDO(StormCtrlVO stormCtrlVO) {
        StormCtrlDO stormCtrlDO = new StormCtrlDO();
        BeanUtils.copyProperties(stormCtrlVO, stormCtrlDO);
        stormCtrlDO.setBroadcast(normalizeLimit(stormCtrlVO.getBroadcast(), MAX_STORM_LIMIT));
        stormCtrlDO.setMulticast(normalizeLimit(stormCtrlVO.getMulticast(), MAX_STORM_LIMIT));
        stormCtrlDO.setUnknownUnicast(normalizeLimit(stormCtrlVO.getUnknownUnicast(), MAX_STORM_LIMIT));
        return stormCtrlDO;
    }

    private LimitConverter() {}

    /**
     * 将速率限制值吸附到最接近的64的倍数, 结果不超过maxLimit.
     * 例如: 吸附到 64 128 192 256之一
     *
     * @param value    速率限制值, 为空或不大于0时返回null
     * @param maxLimit 上限
     * @return 吸附后的值
     */
    public static Integer normalizeLimit(Integer value, int maxLimit) {
        // Null, zero and negative inputs all map to null.
        if (null == value || value <= 0) {
            return null;
        }

        // Any value from 1 to 64 becomes 64, for example 10 becomes 64.
        if (value <= LIMIT_STEP) {
            return LIMIT_STEP;
        }

        // 余数大于32时向上取整, 否则向下取整
        int roundedLimit = (value % LIMIT_STEP) > 32
                ? (value / LIMIT_STEP + 1) * LIMIT_STEP
                : value / LIMIT_STEP * LIMIT_STEP;

        // With the band cap 9999999, the value 9999990 has remainder 54, rounds up to 10000000,
        // exceeds the cap and drops back to 9999936.
        if (roundedLimit > maxLimit) {
            roundedLimit -= LIMIT_STEP;
        }

        // For example, 100 has remainder 36 and becomes 128, while 96 has a remainder of exactly
        // 32 and goes down to 64.
        return roundedLimit;
    }
}
