/*
 * Embedded LAN address setting of a client, with the network held as a DBRef to a LanNetworkDO
 * document.
 */
package com.jaltatia.omada.domain.entity.omada.client.embed;

import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Field;

@ToString
@Getter
@Setter
public class ClientIpSettingDO {
    /**
     * 是否使用固定IP地址
     */
    @Field("use_fixed_addr")
    private Boolean useFixedAddr;
    /**
     * 如果使用固定地址，保留IP所属网络
     */
    @DBRef
    @Field("net")
    private LanNetworkDO net;
    /**
     * 如果使用固定地址，保留IP
     */
    @Field("ip")
    private String ip;

    /**
     * Compares useFixedAddr and ip by value but net only by id, so two settings loaded with
     * separate LanNetworkDO objects of the same id are equal; two null nets match, one null does
     * not.
     */
    @Override
    public boolean equals(Object obj) {
        // Also covers null, which returns false.
        if (!(obj instanceof ClientIpSettingDO)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ClientIpSettingDO cisdo = (ClientIpSettingDO) obj;
        return Objects.equals(this.useFixedAddr, cisdo.useFixedAddr) &&
                (this.net != null && cisdo.net != null && Objects.equals(this.net.getId(), cisdo.net.getId()) || (this.net == null && cisdo.net == null)) &&
                Objects.equals(this.ip, cisdo.ip);
    }
}
