/*
 * Gives backup units writing calls over the running backup's JSON generator, which is the only
 * state and is shared with the writer it came from. Every write-style call puts one named value as
 * a field, every start-style call opens a named array, and every end-style call closes whatever
 * container the generator opened last. The many method names are aliases of these three
 * operations, so a unit may use any of them. The nesting written through these calls and through
 * the generator directly stays one structure, because both paths reach the same generator.
 */
package com.jaltatia.omada.backup.io;

import com.fasterxml.jackson.core.JsonGenerator;
import com.jaltatia.omada.backup.json.JsonStreamWriter;

import java.io.IOException;

/**
 * The writer that backup units get. It writes into the same generator as the JsonStreamWriter of
 * the running backup. A unit either writes a whole entry at once, or opens an array field, writes
 * its elements straight to the generator and closes the field again.
 */
public class BackupWriter extends JsonStreamWriter {

    public BackupWriter(JsonGenerator generator) {
        super(generator);
    }

    /**
     * Returns the writer itself when it already is a BackupWriter, else a BackupWriter over the
     * same generator.
     */
    public static BackupWriter of(JsonStreamWriter writer) {
        if (writer instanceof BackupWriter) {
            return (BackupWriter) writer;
        }
        // The new writer wraps the same generator instead of copying output, so its writes land at
        // the current position of the running backup.
        return new BackupWriter(writer.getGenerator());
    }

    /**
     * All three getters return the one shared generator, so elements written through it go into
     * whatever array was opened last.
     */
    public JsonGenerator getOutput() {
        return getGenerator();
    }

    public JsonGenerator getObjectOutput() {
        return getGenerator();
    }

    public JsonGenerator getObjectStream() {
        return getGenerator();
    }

    /**
     * Writes the whole value under the name, like writeObject.
     */
    public void writeEntry(String name, Object value) throws IOException {
        writeObject(name, value);
    }

    /**
     * Like writeEntry, this writes the whole value as one field.
     */
    public void write(String name, Object value) throws IOException {
        writeObject(name, value);
    }

    public void writeSection(String name, Object value) throws IOException {
        writeObject(name, value);
    }

    /**
     * Opens an array field under the name. The elements are then written to the generator one by
     * one, and the field is closed with endSection or one of its like.
     */
    public void startField(String name) throws IOException {
        startArray(name);
    }

    /**
     * Each of these calls, writeKey included, opens an array under the name rather than only
     * writing a field name.
     */
    public void startArrayField(String name) throws IOException {
        startArray(name);
    }

    public void writeKey(String name) throws IOException {
        startArray(name);
    }

    public void startSection(String name) throws IOException {
        startArray(name);
    }

    public void beginSection(String name) throws IOException {
        startArray(name);
    }

    public void beginEntry(String name) throws IOException {
        startArray(name);
    }

    public void newEntry(String name) throws IOException {
        startArray(name);
    }

    /**
     * Closes the innermost open array or object, whichever was opened last.
     */
    public void endSection() throws IOException {
        // The choice follows the generator's own context. After startField("aps") and an element's
        // writeStartObject, the first endSection closes that object and a second one closes the
        // array.
        if (getGenerator().getOutputContext().inArray()) {
            endArray();
        } else {
            endObject();
        }
    }

    /**
     * All four of these aliases close through endSection, with the same array-or-object rule.
     */
    public void endEntry() throws IOException {
        endSection();
    }

    public void closeEntry() throws IOException {
        endSection();
    }

    public void end() throws IOException {
        endSection();
    }

    public void finish() throws IOException {
        endSection();
    }
}
