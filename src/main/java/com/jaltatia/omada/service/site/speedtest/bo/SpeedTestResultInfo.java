/*
 * Per-port speed test result holding the port id, status, latency, and down and up figures, built
 * from device notify requests by trans.
 */
package com.jaltatia.omada.service.site.speedtest.bo;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.message.manage.notify.req.SpeedTestNotifyReq;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

@Setter
@Getter
@ToString
@KeepClass
public class SpeedTestResultInfo
{
    private Integer portId;
    private Integer status;
    private Integer latency;
    private Integer down;
    private Integer up;

    /**
     * Copies same-named properties from each request into a new info, in input order. A null or
     * empty input gives an empty list, not null.
     */
    public static List<SpeedTestResultInfo> trans(List<SpeedTestNotifyReq> reqs)
    {
        List<SpeedTestResultInfo> res = new ArrayList<>();
        if (!CollectionUtils.isEmpty(reqs))
        {
            for(SpeedTestNotifyReq req : reqs)
            {
                SpeedTestResultInfo info = new SpeedTestResultInfo();
                BeanUtils.copyProperties(req, info);
                res.add(info);
            }
        }
        return res;
    }
}
