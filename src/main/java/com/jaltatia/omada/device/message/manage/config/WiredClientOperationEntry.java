/*
 * Abstract base for one operation entry that holds a client mac, an operation code opt and a vid,
 * each keyed in JSON by those names.
 */
package com.jaltatia.omada.device.message.manage.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class WiredClientOperationEntry extends CommonCloneable {

    @JsonProperty("mac")
    private String mac;
    @JsonProperty("opt")
    private Integer opt;
    @JsonProperty("vid")
    private Integer vid;

    @Override
    public Object clone() {
        WiredClientOperationEntry obj = (WiredClientOperationEntry)super.clone();

        // After the inherited clone, the three fields are set on the copy from this instance, so
        // the copy ends up with the same values.
        obj.setMac(mac);
        obj.setOpt(opt);
        obj.setVid(vid);

        return obj;
    }
}
