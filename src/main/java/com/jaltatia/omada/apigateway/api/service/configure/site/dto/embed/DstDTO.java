/*
 * Builds the daylight-saving view by merging the stored rule (enable flag, start and end times,
 * offset) with runtime DstInfo (status, current and next window timestamps). createDstDTO degrades
 * in two stages. With no rule, only enable=false and status=false are set. With a rule but no
 * runtime info, the rule fields come back with status=false and every timestamp null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.domain.entity.omada.site.embed.DstPO;
import com.jaltatia.omada.manager.cache.dst.DstInfo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DstDTO {
    private Boolean enable;
    private DstTimeDTO start;
    private DstTimeDTO end;

    private Boolean status;
    private Long startTime;
    private Long endTime;

    private Long offset;

    private Long nextStart;
    private Long nextEnd;



    public static DstDTO createDstDTO(DstPO dstPO, DstInfo dstInfo) {
        DstDTO dto = new DstDTO();
        if (dstPO == null) {
            dto.setEnable(false);
            dto.setStatus(false);
            return dto;
        }

        dto.setEnable(dstPO.getEnable());
        // DstTimeDTO.fromPO never returns null, so a rule with missing times still yields empty
        // start and end objects.
        dto.setStart(DstTimeDTO.fromPO(dstPO.getStart()));
        dto.setEnd(DstTimeDTO.fromPO(dstPO.getEnd()));
        dto.setOffset(dstPO.getOffset());

        if (dstInfo == null) {
            dto.setStatus(false);
            return dto;
        }

        dto.setStatus(dstInfo.getStatus());
        dto.setStartTime(dstInfo.getStartTime());
        dto.setEndTime(dstInfo.getEndTime());

        dto.setNextStart(dstInfo.getNextStartTime());
        dto.setNextEnd(dstInfo.getNextEndTime());

        return dto;
    }

}
