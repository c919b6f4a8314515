/*
 * Pairs an action code with a list of per-client rate limits for JSON exchange, and gives clone()
 * a new list in which each limit is cloned one by one.
 */
package com.jaltatia.omada.device.message.manage.config.eap.client;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "action",
        "clientRateLimit"
})
public class ClientRateConfig extends CommonCloneable {
    // A primitive int, so NON_NULL never drops it and an unset action is written as 0.
    @JsonProperty("action")
    private int action;

    @JsonProperty("action")
    public int getAction() {
        return action;
    }

    @JsonProperty("action")
    public void setAction(int action) {
        this.action = action;
    }

    // NON_ABSENT omits the key when the list is null but still writes an empty list as [].
    @JsonProperty("clientRateLimit")
    @JsonInclude(JsonInclude.Include.NON_ABSENT)
    private List<ClientRateLimit> clientRateLimit = new ArrayList();


    @JsonProperty("clientRateLimit")
    public List<ClientRateLimit> getClientRateLimit() {
        return clientRateLimit;
    }

    @JsonProperty("clientRateLimit")
    public void setClientRateLimit(List<ClientRateLimit> clientRateLimit) {
        this.clientRateLimit = clientRateLimit;
    }

    // For a list of two limits, the copy gets a new list holding the two clones, so adding to or
    // removing from either list leaves the other unchanged; a null list stays null.
    @Override
    public Object clone() {
        ClientRateConfig config = (ClientRateConfig) super.clone();
        config.setAction(action);
        if (clientRateLimit != null) {
            List<ClientRateLimit> temp = new ArrayList<>(clientRateLimit.size());
            for (ClientRateLimit limit : clientRateLimit) {
                temp.add((ClientRateLimit) limit.clone());
            }
            config.setClientRateLimit(temp);
        } else {
            config.setClientRateLimit(null);
        }
        return config;
    }
}
