/*
 * Turns a JSON array in the input into an org.json JSONArray by reading it with Jackson into a
 * plain List and wrapping that list.
 */
package com.jaltatia.omada.web.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

class JsonArrayDeserializer extends JsonDeserializer<JSONArray> {
    final CustomObjectMapper mapper;

    JsonArrayDeserializer(CustomObjectMapper mapper){
        this.mapper = mapper;
    }

    public JSONArray readJsonArray(final JsonParser parser, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        // Only an array start is accepted; any other token is passed to the context, which by
        // default reports a mismatch error.
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
            return (JSONArray) ctxt.handleUnexpectedToken(JSONArray.class, parser);
        } else {
            // Reads the whole array, nested objects and arrays included, as Maps and Lists,
            // consuming it through its closing bracket.
            List<Object> jsonArrayMap = parser.readValueAs(List.class);
            return new JSONArray(jsonArrayMap);
        }

    }
    @Override
    public JSONArray deserialize(final JsonParser parser, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        return readJsonArray(parser, ctxt);
    }
}
