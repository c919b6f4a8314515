/*
 * Decides whether a switch capability record allows high-power PoE. A null record or a null port
 * limit means no, and a limit of 600 or more means yes.
 */
package com.jaltatia.omada.device.monitor.util;

import com.jaltatia.omada.domain.entity.omada.device.osw.OswDevCapDO;

public class PoeLimitChecker {

    /**
     * 判断设备是否支持高功率PoE
     * @param devCap 设备能力
     * @return true-支持高功率，false-不支持高功率
     */
    public static boolean supportsHighPoe(OswDevCapDO devCap) {
        return devCap != null && devCap.getPoePortLimit() != null && devCap.getPoePortLimit() >= 600;
    }

    private PoeLimitChecker() {}
}
