/*
 * Writes an org.json JSONObject into Jackson output as the object's own JSON text.
 */
package com.jaltatia.omada.web.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.json.JSONObject;

class JsonObjectSerializer extends JsonSerializer<JSONObject> {
    final CustomObjectMapper mapper;

    JsonObjectSerializer(CustomObjectMapper mapper) {
        this.mapper = mapper;
    }

    public void writeJsonObject(JSONObject jsonObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // Raw output skips Jackson's escaping and checks, so the JSONObject's toString alone fixes
        // key order and value formatting for the written text.
        jgen.writeRawValue(jsonObject.toString());
    }

    @Override
    public void serialize(JSONObject jsonObject, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        writeJsonObject(jsonObject, jgen, provider);
    }
}
