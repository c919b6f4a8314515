/*
 * Wraps a Jackson streaming generator with helpers that write named fields, arrays and nested
 * objects into a backup JSON document. configureMapper must run before objects or lists are
 * written, and it drops null properties from serialized objects. Field writers need an open object
 * from startObject, and objects and arrays must be closed in the reverse order of opening.
 */
package com.jaltatia.omada.backup.json;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

public class JsonStreamWriter {

    private JsonGenerator generator;

    public JsonStreamWriter(JsonGenerator generator) {
        this.generator = generator;
    }

    public void configureMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(Include.NON_NULL);
        generator.setCodec(mapper);
    }

    /**
     * Returns this so field writes can be chained.
     */
    public JsonStreamWriter writeString(String name, String value) throws IOException {
        generator.writeStringField(name, value);

        return this;
    }

    public JsonStreamWriter writeObject(String name, Object value) throws IOException {
        generator.writeObjectField(name, value);

        return this;
    }

    /**
     * Serializes the whole list as one value through the codec, while writeArray writes each
     * element separately; both produce a JSON array.
     */
    public JsonStreamWriter writeList(String name, List list) throws IOException {
        generator.writeObjectField(name, list);

        return this;
    }

    public JsonStreamWriter writeArray(String name, List array) throws IOException {
        generator.writeArrayFieldStart(name);

        for(Object obj : array) {
            generator.writeObject(obj);
        }

        generator.writeEndArray();

        return this;
    }
    public JsonGenerator getGenerator() {
        return generator;
    }

    public void startObject() throws  IOException{
        generator.writeStartObject();
    }

    public void endObject() throws IOException{
        generator.writeEndObject();
    }

    public void writeNumber(String name, long value) throws IOException {
        generator.writeNumberField(name, value);
    }

    public void close() throws IOException {
        generator.close();
    }

    public void startArray(String name) throws IOException {
        generator.writeArrayFieldStart(name);
    }

    public void endArray() throws IOException {
        generator.writeEndArray();
    }
}
