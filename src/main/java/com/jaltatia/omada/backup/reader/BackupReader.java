/*
 * Offers restore units extra names for reading over the shared parser: read, readObject and
 * readEntry all call readValue, and getJsonParser returns the parser itself. Because every call
 * advances that one parser, a unit has to consume exactly its own entry's value, or the next unit
 * starts at the wrong token.
 */
package com.jaltatia.omada.backup.reader;

import com.fasterxml.jackson.core.JsonParser;
import com.jaltatia.omada.backup.json.JsonStreamReader;

import java.io.IOException;

/**
 * The reader that restore and site import units get. It reads from the same parser as the
 * JsonStreamReader of the running restore, which stands on the field name of the unit's entry
 * when the unit is called.
 */
public class BackupReader extends JsonStreamReader {

    public BackupReader(JsonParser parser) {
        super(parser);
    }

    /**
     * Returns the reader itself when it already is a BackupReader, else a BackupReader over the
     * same parser.
     */
    public static BackupReader of(JsonStreamReader reader) {
        // Wrapping the same parser keeps the current position, so the unit continues where the
        // running restore stands.
        if (reader instanceof BackupReader) {
            return (BackupReader) reader;
        }
        return new BackupReader(reader.getParser());
    }

    /**
     * Moves to the next value and binds it, like readValue.
     */
    public <T> T read(Class<T> type) throws IOException {
        return readValue(type);
    }

    public <T> T readObject(Class<T> type) throws IOException {
        return readValue(type);
    }

    public <T> T readEntry(Class<T> type) throws IOException {
        return readValue(type);
    }

    public JsonParser getJsonParser() {
        return getParser();
    }
}
