/*
 * Log entry view built from a stored log record by fromDO, which copies the record's fields one by
 * one and adds an opt value derived from the log key; the two name maps are left for callers to
 * fill.
 */
package com.jaltatia.omada.service.vo;

import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.domain.entity.data.OmadaLogDO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Map;

@Getter
@Setter
@ToString
public class OmadaLogVO {

    private String id;
    private String key;
    private String module;
    private String level;
    private String content;
    private Boolean archived;
    private Long time;

    /**
     * fromDO never sets deviceNames or clientNames, so both stay null unless a caller assigns
     * them.
     */
    private Map<String, String> deviceNames;

    private Map<String, String> clientNames;

    private Integer opt;


    /**
     * A null record gives null instead of an empty view, so callers must check the result.
     */
    public static OmadaLogVO fromDO(OmadaLogDO omadaLogDO) {
        if (omadaLogDO == null) {
            return null;
        }
        OmadaLogVO omadaLogVO = new OmadaLogVO();
        omadaLogVO.setId(omadaLogDO.getId());
        omadaLogVO.setKey(omadaLogDO.getKey());
        omadaLogVO.setModule(omadaLogDO.getModule());
        omadaLogVO.setLevel(omadaLogDO.getLevel());
        omadaLogVO.setContent(omadaLogDO.getContent());
        omadaLogVO.setArchived(omadaLogDO.getArchived());
        omadaLogVO.setTime(omadaLogDO.getTime());
        // opt is not read from the record; it is the opt() of whatever LogEnum.resolve returns for
        // the record's key.
        omadaLogVO.setOpt(LogEnum.resolve(omadaLogDO.getKey()).opt());

        return omadaLogVO;
    }

}
