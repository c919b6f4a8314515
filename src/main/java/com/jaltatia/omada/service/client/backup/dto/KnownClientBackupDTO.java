/*
 * Holds the fields written for each client in a KNOWN_CLIENT backup entry, filled from a ClientDO
 * by fromDO.
 */
package com.jaltatia.omada.service.client.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class KnownClientBackupDTO {
    private String name;
    private String mac;
    private String site;
    private String type;
    private Long lastSeen;
    private Long totalTraffic;
    private Long totalUpload;
    private Long totalDownload;
    private Long totalDuration;
    private Boolean guest;
    private Boolean wireless;
    private String connectDevType;
    private Long createTime;

    /**
     * This drops vid, block, rate limit and IP setting, so a known-client entry keeps none of
     * them.
     */
    public static KnownClientBackupDTO fromDO(ClientDO clientDO) {
        return BeanUtil.copyToNewInstance(clientDO, KnownClientBackupDTO.class);
    }
}
