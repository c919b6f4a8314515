/*
 * Writes an org.json JSONArray into Jackson output as the array's own JSON text.
 */
package com.jaltatia.omada.web.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.json.JSONArray;

class JsonArraySerializer extends JsonSerializer<JSONArray> {
    final CustomObjectMapper mapper;

    JsonArraySerializer(CustomObjectMapper mapper){
        this.mapper = mapper;
    }

    public void writeJsonArray(JSONArray JSONArray, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // The text from toString goes in raw, so Jackson neither escapes nor checks it; the
        // JSONArray alone decides number and string formatting.
        jgen.writeRawValue(JSONArray.toString());
    }

    @Override
    public void serialize(JSONArray jsonArray, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        writeJsonArray(jsonArray, jgen, provider);
    }
}
