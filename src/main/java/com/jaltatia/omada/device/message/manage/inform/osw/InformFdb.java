/*
 * Reads "fdbs" as FdbEntry items, each a port with its list of FdbMacEntry objects holding one
 * mac, so MACs sit two levels deep.
 */
package com.jaltatia.omada.device.message.manage.inform.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InformFdb {

    @JsonProperty("fdbs")
    private List<FdbEntry> fdbs;

    /**
     * MACs learned on one switch port.
     */
    @Getter
    @Setter
    @ToString
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class FdbEntry {

        /**
         * Integer port, so an entry without a port key yields null, not port 0.
         */
        @JsonProperty("port")
        private Integer port;

        @JsonProperty("macs")
        private List<FdbMacEntry> macs;
    }

    /**
     * Static, like FdbEntry, so Jackson can instantiate it on its own.
     */
    @Getter
    @Setter
    @ToString
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class FdbMacEntry {

        @JsonProperty("mac")
        private String mac;
    }
}
