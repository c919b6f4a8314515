/*
 * Carries one client's traffic figures keyed by its MAC: download and upload amounts plus packet
 * counts in each direction. The fields are boxed Longs, so an unreported value stays null, and
 * toString reads each field through its getter.
 */
package com.jaltatia.omada.device.monitor.client.bo;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@KeepClass
public class ClientTrafficBO {
    private String mac;
    private Long download;
    private Long upload;
    private Long downloadPacket;
    private Long uploadPacket;

    @Override
    public String toString() {
        return "ClientTrafficBO(mac=" + this.getMac() + ", download=" + this.getDownload() + ", upload=" + this.getUpload() + ", downloadPacket=" + this.getDownloadPacket() + ", uploadPacket=" + this.getUploadPacket() + ")";
    }
}
