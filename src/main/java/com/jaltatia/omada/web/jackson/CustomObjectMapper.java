/*
 * Builds a Jackson ObjectMapper that reads and writes org.json JSONObject and JSONArray values
 * through this package's serializers and deserializers, with adjusted defaults for unknown fields,
 * views and nulls.
 */
package com.jaltatia.omada.web.jackson;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import org.json.JSONArray;
import org.json.JSONObject;

@KeepClassNameAndSetter
public class CustomObjectMapper extends ObjectMapper {
    public CustomObjectMapper() {
        SimpleModule customModule = new SimpleModule();

        customModule.addSerializer(JSONObject.class, new JsonObjectSerializer(this));
        customModule.addSerializer(JSONArray.class, new JsonArraySerializer(this));
        customModule.addDeserializer(JSONObject.class, new JsonObjectDeserializer(this));
        customModule.addDeserializer(JSONArray.class, new JsonArrayDeserializer(this));

        this.registerModule(customModule);
        // Input fields with no matching property are ignored instead of failing the read.
        this.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // With a JSON view active, properties lacking a view annotation are left out.
        this.configure(MapperFeature.DEFAULT_VIEW_INCLUSION, false);
        // Properties whose value is null are left out of serialized output.
        this.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }
}
