/*
 * Registers the log retention Spring bean in the retention registry under the log data type. The
 * bean is fetched from the Spring context, so the context must already be up when
 * registerRetention runs.
 */
package com.jaltatia.omada.service.log.dataretention;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.dataretention.registry.UnitRegistry;
import com.jaltatia.omada.dataretention.types.DataType;

@KeepClassNameAndSetter
public class OmadaLogDataRetentionInit {

    public static void registerRetention() {
        OmadaLogDataRetention omadaLogDataRetention = SpringContextHolder.getBean(OmadaLogDataRetention.class);
        UnitRegistry.register(DataType.OMADALOG, omadaLogDataRetention);
    }

    /**
     * Only the static method is used, so no instances are created.
     */
    private OmadaLogDataRetentionInit() {
    }
}
