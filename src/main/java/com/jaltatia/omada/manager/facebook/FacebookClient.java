package com.jaltatia.omada.manager.facebook;

import com.jaltatia.omada.manager.facebook.bo.FacebookAuthBO;
import com.jaltatia.omada.manager.facebook.bo.FacebookClientTrafficBO;
import com.jaltatia.omada.manager.facebook.bo.FacebookGwBO;
import com.jaltatia.omada.manager.facebook.bo.FacebookGwRegisterBO;
import com.jaltatia.omada.manager.facebook.bo.FacebookReAuthResultBO;
import com.jaltatia.omada.manager.facebook.bo.FacebookResponseBO;

import java.util.Map;

/**
 * Requests to the Facebook Wi-Fi gateway service. Every call answers with a FacebookResponseBO
 * whose errCode tells success from a network error, an unavailable service or a timeout.
 */
public interface FacebookClient {

    /**
     * Reads a registered gateway and the page bound to it.
     */
    FacebookResponseBO<FacebookGwBO> getGateway(String gatewayId);

    /**
     * Registers the controller as a gateway; the result holds the new gateway id and secret.
     */
    FacebookResponseBO<FacebookGwRegisterBO> registerGateway(String deviceId, String softwareVersion, String hardwareVersion);

    /**
     * Checks a client's authentication token against the gateway.
     */
    FacebookResponseBO<FacebookAuthBO> checkToken(String gatewaySecret, String gatewayId, String authToken);

    /**
     * Reports the traffic of the clients, keyed by their tokens, and gets back which tokens are
     * still valid.
     */
    FacebookResponseBO<FacebookReAuthResultBO> reAuth(String gatewayId, String gatewaySecret, Map<String, FacebookClientTrafficBO> traffic);
}
