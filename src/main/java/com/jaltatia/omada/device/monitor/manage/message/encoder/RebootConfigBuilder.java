/*
 * Builds reboot-related device configs of a subclass chosen by the caller, created by reflection
 * through its public no-argument constructor. Each schedule config gets one entry per schedule
 * entity. The entry combines the entity's properties, its occurrence's properties, the operation
 * code and a 0/1 status. The list variant merges those single-entry configs into one. The
 * delay-reboot builder wraps a delay in minutes inside a system config action. A failed
 * construction is logged and returns null.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.device.message.constant.SystemConfigConsts;
import com.jaltatia.omada.device.message.manage.config.BaseRebootSchConfig;
import com.jaltatia.omada.device.message.manage.config.BaseRebootSchEntry;
import com.jaltatia.omada.device.message.manage.config.BaseSystemConfig;
import com.jaltatia.omada.device.message.manage.config.BaseSystemConfigParam;
import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class RebootConfigBuilder {

    private static final Logger logger = LoggerFactory.getLogger(RebootConfigBuilder.class);

    public static <R extends BaseRebootSchConfig> R toRebootSchConfig(RebootScheduleDO rebootScheduleDO, OperationType operationType
            , Class<R> configClass) {
        if (rebootScheduleDO == null) {
            return null;
        }
        R rebootCfg;
        try {
            rebootCfg = configClass.getConstructor().newInstance();
        } catch (Exception e) {
            logger.warn("Construct of class [{}] failed.", configClass, e);
            return null;
        }

        List<BaseRebootSchEntry> list = new ArrayList<>(2);
        BaseRebootSchEntry mER = new BaseRebootSchEntry();
        // The occurrence is copied second, so its same-named properties overwrite those taken from
        // the schedule itself. The operation and status set afterwards overwrite both.
        BeanUtils.copyProperties(rebootScheduleDO, mER);
        BeanUtils.copyProperties(rebootScheduleDO.getOccurrence(), mER);
        mER.setOperation(operationType.getValue());
        mER.setStatus(rebootScheduleDO.getStatus() ? 1 : 0);
        list.add(mER);

        rebootCfg.setRebootSchedules(list);

        return rebootCfg;
    }

    public static <R extends BaseRebootSchConfig> R toRebootSchConfigList(List<RebootScheduleDO> rebootScheduleDOS, OperationType operationType
            , Class<R> configClass) {
        if (CollectionUtils.isEmpty(rebootScheduleDOS)) {
            return null;
        }
        // If an exception is thrown after construction, the config built so far is still returned
        // after the warning is logged.
        R rebootSchConfig = null;
        try {
            rebootSchConfig = configClass.getConstructor().newInstance();
            rebootSchConfig.setRebootSchedules(new ArrayList<>(rebootScheduleDOS.size()));
            for (RebootScheduleDO rebootScheduleDO : rebootScheduleDOS) {
                R config = RebootConfigBuilder.toRebootSchConfig(rebootScheduleDO, operationType, configClass);
                // Each call contributes exactly one entry, so the merged list holds one entry per
                // schedule in input order.
                rebootSchConfig.getRebootSchedules().addAll(config.getRebootSchedules());
            }
        } catch (Exception e) {
            logger.warn("Construct of class [{}] failed.", configClass, e);
        }

        return rebootSchConfig;
    }


    public static <S extends BaseSystemConfig> S buildDelayRebootConfig(Long minutes, Class<S> configClass) {
        S systemConfig;
        try {
            systemConfig = configClass.getConstructor().newInstance();
        } catch (Exception e) {
            logger.warn("Construct of class [{}] failed.", configClass, e);
            return null;
        }
        systemConfig.setAction(SystemConfigConsts.DELAY_REBOOT_ACTION);
        BaseSystemConfigParam param = new BaseSystemConfigParam();
        // For example, minutes 5 gives the DELAY_REBOOT_ACTION action with rebootDelay 5 in its
        // param. A null value is passed through as is.
        param.setRebootDelay(minutes);
        systemConfig.setParam(param);

        return systemConfig;
    }
}
