/*
 * Maps the site's "remoteLog" entry to an enable flag, a host, a port and a flag for extra client
 * logging. Only the host is encrypted, through AesUtil in its setter, and decrypted in its getter;
 * the port and flags pass through as plain values.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("remoteLog")
public class RemoteLogSettingDO extends AbstractSiteSettingDO {

    @Field("enable")
    private Boolean enable;

    /**
     * This field holds and persists the encrypted form, because Spring Data reads and writes the
     * field directly rather than through the accessors.
     */
    @Field("host")
    private String host;

    @Field("port")
    private Integer port;

    @Field("more_client_log")
    private Boolean moreClientLog;

    public RemoteLogSettingDO() {
        this.key = "remoteLog";
    }

    public String getHost() {
        return AesUtil.decryptString(host);
    }

    public void setHost(String host) {
        this.host = AesUtil.encryptString(host);
    }

    public Boolean getEnable() {
        return enable;
    }

    public Integer getPort() {
        return port;
    }

    public Boolean getMoreClientLog() {
        return moreClientLog;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setMoreClientLog(Boolean moreClientLog) {
        this.moreClientLog = moreClientLog;
    }
}
