/*
 * Parses a whitespace-separated text table from a UTF-8 stream into fixed-width string rows, one
 * per kept line, and closes the stream once reading reaches the end.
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

public class TableReader {
    private static final Logger logger = LoggerFactory.getLogger(TableReader.class);
    private static final String WHITESPACE_REGEX = "\\s+";

    /**
     * Tokens beyond columnCount are dropped and missing ones stay null; for example, "eth0 up
     * 1500" with columnCount 2 gives ["eth0", "up"].
     */
    public static List<String[]> readColumns(InputStream inputStream, int columnCount) throws IOException {
        List<String[]> result = new ArrayList<>();
        int index;
        String[] row = null;
        InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
        BufferedReader reader =  new BufferedReader(streamReader);
        String line = null;
        while ((line = reader.readLine()) != null) {
            row = new String[columnCount];
            String[] tokens = line.split(WHITESPACE_REGEX);
            index = 0;
            for (int i = 0; i < tokens.length; i++) {
                if (index < columnCount) {
                    row[index] = tokens[i];
                }
                index++;
            }

            // Blank lines, and lines starting with whitespace, split to an empty first token, so
            // they are skipped here.
            if (row == null || row[0] == null || row[0].equals("")) {
                continue;
            }
            result.add(row);
        }
        inputStream.close();
        return result;
    }
}
