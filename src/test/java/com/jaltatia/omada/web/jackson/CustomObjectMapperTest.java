/*
 * Round-trips org.json values through CustomObjectMapper: an OperationResponse is serialized and
 * compared as an exact string, then a JSON text is deserialized into a JSONObject and read back
 * through its nested object and array.
 */
package com.jaltatia.omada.web.jackson;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class CustomObjectMapperTest {

    @Test
    void orgJsonPayloadsTravelAsPlainJsonBothWays() throws Exception {
        CustomObjectMapper mapper = new CustomObjectMapper();

        // An org.json result is written as the JSON it holds, and the null msg of an OK response is left out.
        JSONObject result = new JSONObject().put("clients", new JSONArray().put("aa-bb"));
        String written = mapper.writeValueAsString(new OperationResponse(ErrorCode.OK, result));
        // The match is on the whole string, so the key order (errorCode before result) and
        // ErrorCode.OK written as the number 0 are both part of what this checks.
        assertEquals("{\"errorCode\":0,\"result\":{\"clients\":[\"aa-bb\"]}}", written);

        // Incoming JSON is read back into org.json objects with their nested arrays.
        JSONObject read = mapper.readValue("{\"site\":{\"name\":\"Default\"},\"tags\":[1,2]}", JSONObject.class);
        assertEquals("Default", read.getJSONObject("site").getString("name"));
        assertEquals(2, read.getJSONArray("tags").length());
    }
}
