/*
 * Wraps a Jackson streaming parser so backup JSON is read piece by piece as typed values, arrays,
 * numbers and strings. configureMapper must run first, since readValueAs needs the codec it
 * installs; unknown JSON properties are then ignored. Every read moves the one shared parser
 * forward, so calls must follow the file's token order.
 */
package com.jaltatia.omada.backup.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonStreamReader {

    private static final Logger logger = LoggerFactory.getLogger(JsonStreamReader.class);

    private JsonParser parser;

    public JsonStreamReader(JsonParser parser) {
        this.parser = parser;
    }

    public void configureMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
        parser.setCodec(objectMapper);
    }

    public <T> T readValue(Class<?> t) throws IOException {
        // Step onto the value's first token; readValueAs then consumes the whole value.
        parser.nextToken();

        return (T) parser.readValueAs(t);
    }

    public <T> List<T> readList(Class<?> t) throws IOException {
        List<T> list = new LinkedList<>();

        if(parser.nextToken() != JsonToken.START_ARRAY) {
            logger.warn("not an list/array");
            throw new IOException();
        }

        // Each pass moves onto an element's first token, and readValueAs consumes through its last
        // token, so an empty array returns an empty list.
        while(parser.nextToken() != JsonToken.END_ARRAY) {
            T obj = (T) parser.readValueAs(t);
            list.add(obj);
        }

        return list;
    }

    public <T> List<T> readListAfterArrays(Class<?> t) throws IOException {
        List<T> list = new LinkedList<>();

        // Works from the current token: nested openers like [[[ are skipped, and only the first
        // closing bracket ends reading, leaving outer arrays open.
        while (parser.currentToken().equals(JsonToken.START_ARRAY)) {
            parser.nextToken();
        }

        while(parser.currentToken() != JsonToken.END_ARRAY) {
            T obj = (T) parser.readValueAs(t);
            list.add(obj);
            parser.nextToken();
        }

        return list;
    }

    public Long readLong() throws IOException {
        parser.nextToken();

        return parser.getLongValue();
    }

    public JsonToken nextToken() throws IOException {
        return parser.nextToken();
    }

    public JsonToken currentToken() {
        return parser.currentToken();
    }

    public String readString() throws IOException {
        parser.nextToken();
        return parser.getText();
    }

    public String currentText() throws IOException {
        return parser.getText();
    }

    public boolean isClosed() {
        return parser.isClosed();
    }

    public JsonParser getParser() {
        return parser;
    }
}
