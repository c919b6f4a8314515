/*
 * Carries two lists from one inform, ports as OswPortStatus and rates as OswPortRate, which the
 * JSON keeps under separate keys.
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
public class InformOswPort {

    @JsonProperty("ports")
    private List<OswPortStatus> ports;

    /**
     * Each OswPortRate carries its own port number. Nothing here pairs a rate with an entry of
     * ports.
     */
    @JsonProperty("rates")
    private List<OswPortRate> rates;

    /**
     * Current transmit and receive rate of one port.
     */
    @Getter
    @Setter
    @ToString
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class OswPortRate {

        @JsonProperty("port")
        private Integer port;

        /**
         * Rates are Long and boxed, so a missing rate reads as null rather than 0.
         */
        @JsonProperty("txRate")
        private Long txRate;

        @JsonProperty("rxRate")
        private Long rxRate;
    }
}
