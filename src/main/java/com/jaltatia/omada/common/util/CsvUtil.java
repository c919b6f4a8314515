package com.jaltatia.omada.common.util;

import com.csvreader.CsvReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class CsvUtil {

    private static final Logger logger = LoggerFactory.getLogger(CsvUtil.class);
    private static final String COMMA = ",";
    private static final String LINE_SEPARATOR = "\r\n";

    private static String cell(Object val) {
        if (val == null) {
            return "";
        }
        String s = String.valueOf(val);
        if (s.contains(COMMA) || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0) {
            return "\"" + s.replace("\"", "\"\"") + "\"";
        }
        return s;
    }

    /**
     * @param dataList  data list
     * @param mapKey    correspond to the key value of list
     * @param colNames  the English name of column
     * @return csv string
     * */
    public static String toCsv(List<Map<String, Object>> dataList, String mapKey[],
        String colNames[]) {
        StringBuffer content = new StringBuffer();
        //column init
        for (int n = 0; n < colNames.length; n++) {
            // Every header name, the last one included, is followed by a comma. Data rows have no
            // comma after their last value. All lines end with CRLF.
            content.append(colNames[n]).append(COMMA);
        }
        content.append(LINE_SEPARATOR);
        if (!CollectionUtils.isEmpty(dataList)) {
            //loop list
            for (int i = 0; i < dataList.size(); i++) {
                //loop column
                for (int j = 0; j < mapKey.length; j++) {
                    // Null or missing values become empty cells.
                    Object val = dataList.get(i).get(mapKey[j]);
                    if (j == mapKey.length - 1) {
                        content.append(cell(val));
                    } else {
                        content.append(cell(val)).append(COMMA);
                    }
                }
                content.append(LINE_SEPARATOR);
            }
        }
        return content.toString();
    }

    /*
    Parse files through the interface provided by the CsvReader
    */
    public static List<String[]> readCsv(InputStream is) throws IOException {
        // Input is decoded as GBK. The first record is consumed as the header and never returned,
        // and an empty stream gives an empty list.
        int num = 0;
        List<String[]> list = new ArrayList<>();
        CsvReader reader = new CsvReader(is, Charset.forName("GBK"));
        //Skip the header row
        if (reader.readHeaders()) {
            //Loop through every line
            while (reader.readRecord()) {
                num++;
                //Gets the value in a row
                String[] cellArray = reader.getValues();
                // Each array holds as many cells as its own line, so arrays can differ in length.
                list.add(cellArray);
            }
            //close reader
            reader.close();
        }
        return list;
    }

    /**
     * @param dataList  data list
     * @param mapKey    correspond to the key value of list
     * @return csv data rows, without the header line
     * */
    public static String toCsvRows(List<Map<String, Object>> dataList, String mapKey[]) {
        // Same row form as toCsv, for pages written after its header line.
        StringBuffer content = new StringBuffer();
        if (!CollectionUtils.isEmpty(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                for (int j = 0; j < mapKey.length; j++) {
                    Object val = dataList.get(i).get(mapKey[j]);
                    if (j == mapKey.length - 1) {
                        content.append(cell(val));
                    } else {
                        content.append(cell(val)).append(COMMA);
                    }
                }
                content.append(LINE_SEPARATOR);
            }
        }
        return content.toString();
    }
}
