/*
 * Log setting document of a site in the shared sitesetting collection, written with the "log" type
 * alias.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("log")
@Getter
@Setter
public class LogSettingDO extends AbstractSiteSettingDO {

    public LogSettingDO() {
        // Set as a literal rather than a SettingKeys constant. When Spring Data reads a document
        // it calls this constructor and then overwrites key with the stored value.
        this.key = "log";
    }

    @Field("log_client_detail_ls")
    private Boolean logClientDetailLS;

    @Field("log_server_ip")
    private String logServerIp;

    @Field("log_server_port")
    private Integer logServerPort;

    @Field("server_enable")
    private Boolean serverEnable;
}
