/*
 * Reads a UTF-8 text stream line by line, splits each line on runs of whitespace into a row of
 * maxFieldCount slots, skips blank lines and closes the stream once every line is read.
 */
package com.jaltatia.omada.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextTableReader {
    private static final Logger logger = LoggerFactory.getLogger(TextTableReader.class);

    private static final String WHITESPACE_REGEX = "\\s+";

    public static List<String[]> readRows(InputStream is, int maxFieldCount) throws IOException {
        InputStreamReader fileReader = new InputStreamReader(is, "UTF-8");
        BufferedReader bufferedReader = new BufferedReader(fileReader);

        List<String[]> result = new ArrayList<>();
        String line = null;

        while ((line = bufferedReader.readLine()) != null) {
            // Extra fields are dropped and missing ones stay null; e.g. "a  b c" with 4 gives [a,
            // b, c, null] and with 2 gives [a, b].
            String[] fields = new String[maxFieldCount];
            String[] splitFields = line.trim().split(WHITESPACE_REGEX);
            int field_index = 0;
            // fields beyond maxFieldCount are dropped
            for (int i = 0; i < splitFields.length; i++) {
                if (field_index < maxFieldCount) {
                    fields[field_index] = splitFields[i];

                }
                field_index++;
            }
            if(fields!=null) {
                // A blank or all-whitespace line trims to "", which splits into one empty field,
                // so this test drops it.
                if(!fields[0].equals("")) {
                    result.add(fields);
                }
            }
        }

        is.close();
        return result;
    }
}
