package com.jaltatia.omada.device.monitor.device;

import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.body.osw.OswAdoptRespBody;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;

import java.util.List;

/**
 * Switch operations on top of the generic device operations.
 */
public interface OswMtrService extends DeviceMtrService {

    SwitchDO adoptSwitch(String mac, OswAdoptRespBody body, RealTimeSwitch realTimeSwitch);

    OperationResponse forgetSwitch(String mac, boolean sendForget, UserInfoDTO user);

    /**
     * Forgets every switch MAC in the list within the site and returns a single response for the
     * batch.
     */
    OperationResponse forgetSwitchList(List<String> macList, String site, UserInfoDTO user);

    OperationResponse forgetSwitchWithoutEvent(String mac, boolean sendForget, UserInfoDTO user);
}
