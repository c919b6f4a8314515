/*
 * Holds one client's backed-up settings: identity, traffic totals, VLAN id, block flag, rate limit
 * and IP setting. The client backup unit builds one per client through fromDO, and Lombok
 * generates the getters, setters and a toString over every field.
 */
package com.jaltatia.omada.service.client.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientIpSettingDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ClientSettingBackupDTO {
    private String mac;
    private String site;
    private String name;
    private String type;
    private Long lastSeen;
    private Long totalTraffic;
    private Long totalUpload;
    private Long totalDownload;
    private Long totalDuration;
    private Integer vid;
    private Boolean block;
    private Boolean guest;
    private Boolean wireless;
    /**
     * These two are typed as the entity's own embedded classes, so any change to those classes
     * also changes what a backup holds.
     */
    private ClientRateLimitSettingDO rateLimit;
    private ClientIpSettingDO ipSetting;
    private String connectDevType;
    private Long createTime;

    public static ClientSettingBackupDTO fromDO(ClientDO clientDO) {
        // BeanUtil fills this from ClientDO, so changing fields here changes what backups
        // hold.
        return BeanUtil.copyToNewInstance(clientDO, ClientSettingBackupDTO.class);
    }
}
