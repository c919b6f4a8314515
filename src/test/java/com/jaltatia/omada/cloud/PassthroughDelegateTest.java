/*
 * Feeds cloud passthrough requests to PassthroughDelegate and checks how each outcome is reported.
 * The passthrough helper nests the protocol, version and request type under params.requestData.
 * For a pfp request with version 1.0 and an unknown type, the outer error_code is 0, and the type
 * error appears inside result.responseData.response. A wrong version and a different protocol are
 * each answered only with their own outer error codes.
 */
package com.jaltatia.omada.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jaltatia.omada.cloud.platform.pf.ErrorCode;
import com.jaltatia.omada.cloud.platform.request.PassthroughDelegate;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class PassthroughDelegateTest {

    private static JSONObject passthrough(String protocol, String version, String type) {
        JSONObject requestData = new JSONObject()
                .put("protocol", protocol)
                .put("version", version)
                .put("request", new JSONObject().put("type", type));
        return new JSONObject().put("params", new JSONObject().put("requestData", requestData));
    }

    @Test
    void pfpRequestsReachThePfManagerAndFailuresBecomeTheCloudErrorCodes() {
        PassthroughDelegate delegate = new PassthroughDelegate();

        JSONObject unknownType = delegate.onRequest(passthrough("pfp", "1.0", "no_such_type"));
        // An outer code of 0 with a result object means the request was handled, so the failure
        // has to be read from the inner response.
        assertEquals(0, unknownType.getInt("error_code"));
        JSONObject pf = unknownType.getJSONObject("result").getJSONObject("responseData");
        assertEquals("pfp", pf.getString("protocol"));
        assertEquals(ErrorCode.ERROR_UNIDENTIFIED_TYPE.getCode(),
                pf.getJSONObject("response").getInt("error_code"));

        JSONObject wrongVersion = delegate.onRequest(passthrough("pfp", "2.0", "ec_scm"));
        assertEquals(-10000, wrongVersion.getInt("error_code"));
        // A version mismatch gives no result object at all, only the outer code.
        assertFalse(wrongVersion.has("result"));

        JSONObject otherProtocol = delegate.onRequest(passthrough("xyz", "1.0", "ec_scm"));
        assertEquals(-20106, otherProtocol.getInt("error_code"));
    }
}
