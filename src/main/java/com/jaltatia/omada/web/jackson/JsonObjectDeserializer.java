/*
 * Turns a JSON object in the input into an org.json JSONObject by reading it with Jackson into a
 * Map and wrapping that map.
 */
package com.jaltatia.omada.web.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

class JsonObjectDeserializer extends JsonDeserializer<JSONObject> {
    final CustomObjectMapper mapper;

    JsonObjectDeserializer(CustomObjectMapper mapper) {
        this.mapper = mapper;
    }

    public JSONObject readJsonObject(final JsonParser parser, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        // Only an object start is accepted; an array or scalar token goes to the context, which by
        // default reports a mismatch error.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            return (JSONObject) ctxt.handleUnexpectedToken(JSONObject.class, parser);
        } else {

            // Reads the full object, nested values included, into Maps and Lists that the
            // JSONObject constructor then wraps.
            Map<String,Object> jsonObjectMap = parser.readValueAs(Map.class);
            return new JSONObject(jsonObjectMap);
        }
    }
    @Override
    public JSONObject deserialize(final JsonParser parser, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        return readJsonObject(parser, ctxt);
    }

}
