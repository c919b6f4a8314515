/*
 * Maps the NTP settings document of "globalsetting", with id "ntpSetting" by default. It holds a
 * primary and a secondary server string, stored under pri_ntp_server and snd_ntp_server.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import com.jaltatia.omada.domain.entity.omada.global.GlobalDataKeys;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "globalsetting")
public class NtpSettingDO {
    @Id
    private String id = GlobalDataKeys.KEY_NTPSETTING;

    /**
     * Kept as plain text, unlike the encrypted server field in MailServerDO, and not validated
     * here.
     */
    @Field("pri_ntp_server")
    private String priNTPServer;

    @Field("snd_ntp_server")
    private String sndNTPServer;

    public String getId() {
        return id;
    }

    public String getPriNTPServer() {
        return priNTPServer;
    }

    public String getSndNTPServer() {
        return sndNTPServer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPriNTPServer(String priNTPServer) {
        this.priNTPServer = priNTPServer;
    }

    public void setSndNTPServer(String sndNTPServer) {
        this.sndNTPServer = sndNTPServer;
    }

    @Override
    public String toString() {
        return "NtpSettingDO(id=" + this.getId() + ", priNTPServer=" + this.getPriNTPServer() + ", sndNTPServer=" + this.getSndNTPServer() + ")";
    }
}
