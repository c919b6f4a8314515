/*
 * Compares incoming DST settings in a DstDTO with a stored DstPO and copies the incoming settings
 * onto it. merge always writes the enable flag, but it replaces start, end and offset only when
 * the DTO supplies both times.
 */
package com.jaltatia.omada.service.dst.convert;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.DstDTO;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.embed.DstPO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DstTimePO;

import java.util.Objects;

import org.springframework.beans.BeanUtils;

public class DstMerger {

    /**
     * A DTO with no enable flag counts as no change, while a stored entry missing either time
     * counts as changed; for example, enable true against a stored false returns true before any
     * times are compared.
     */
    public static boolean isChanged(DstPO dstPO, DstDTO dstDTO) {
        if (dstDTO == null || dstDTO.getEnable() == null) {
            return false;
        }
        if (dstPO == null || dstPO.getStart() == null || dstPO.getEnd() == null) {
            return true;
        }

        if (!dstDTO.getEnable().equals(dstPO.getEnable())) {
            return true;
        }

        return !BeanUtil.propertiesEqual(dstDTO.getStart(), dstPO.getStart()) ||
                !BeanUtil.propertiesEqual(dstDTO.getEnd(), dstPO.getEnd()) ||
                !Objects.equals(dstDTO.getOffset(),dstPO.getOffset());
    }

    public static DstPO merge(DstPO dstPO, DstDTO dstDTO){
        if(dstPO == null){
            dstPO = new DstPO();
        }
        dstPO.setEnable(dstDTO.getEnable());
        if(dstDTO.getStart() != null && dstDTO.getEnd() != null){
            // Fresh DstTimePO objects are filled by property copy, so the stored entry does not
            // hold the DTO's own time objects.
            DstTimePO dstTimePO = new DstTimePO();
            BeanUtils.copyProperties(dstDTO.getStart(), dstTimePO);
            dstPO.setStart(dstTimePO);
            DstTimePO dstTimePO1 = new DstTimePO();
            BeanUtils.copyProperties(dstDTO.getEnd(), dstTimePO1);
            dstPO.setEnd(dstTimePO1);
            dstPO.setOffset(dstDTO.getOffset());
        }
        return dstPO;
    }

    private DstMerger(){};
}
