/*
 * Sets HTTP download headers for CSV and XLSX exports on a response adapter. Both methods build
 * the file name the same way: the prefix joined to a timestamp formatted with the pattern
 * yyyy-MM-dd-HH-mm, URL-encoded as UTF-8, then the extension appended.
 */
package com.jaltatia.omada.service.client;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.manager.util.DateFormatUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

public class ExportHeaderUtils {
    public static final String csvSuffix = ".csv";
    public static final String xlsxSuffix = ".xlsx";
    public static final String xlsSuffix = ".xls";
    public static final String csvType = "csv";
    public static final String xlsxType = "xlsx";
    public static final String xlsType = "xls";

    private ExportHeaderUtils() {
    }

    public static void setCsvExportHeaders(ResponseAdapter request, String filePre, String format, String createTime) throws UnsupportedEncodingException {
        // URLEncoder turns spaces into plus signs, so a prefix of Client List_ becomes
        // Client+List_, and the suffix is added after encoding. The JVM always supports UTF-8, so
        // the declared exception does not occur here.
        String fileName = URLEncoder.encode(filePre.concat(DateFormatUtil.format(format, createTime, "yyyy-MM-dd-HH-mm")), "UTF-8");
        request.addHeader("Pragma", "public");
        // Lets caches keep the download for up to 30 seconds.
        request.addHeader("Cache-Control", "max-age=30");
        request.addHeader("Content-Disposition", "attachment; filename=" + fileName + csvSuffix);
        request.addHeader("Content-Type", "text/csv; charset=utf-8");
    }

    public static void setXlsxExportHeaders(ResponseAdapter request, String filePre, String format, String createTime) throws UnsupportedEncodingException {
        String fileName = URLEncoder.encode(filePre.concat(DateFormatUtil.format(format, createTime, "yyyy-MM-dd-HH-mm")), "UTF-8");
        request.addHeader("Pragma", "public");
        request.addHeader("Cache-Control", "max-age=30");
        request.addHeader("Content-Disposition", "attachment; filename=" + fileName + xlsxSuffix);
        // Only the Content-Disposition extension and this Content-Type differ from the CSV
        // headers.
        request.addHeader("Content-Type", "application/vnd.ms-excel;charset=utf-8");
    }

    /**
     * True only when type equals 1 and columns does not contain key. A null type gives false
     * without touching the strings; when type is 1, both strings must be non-null or contains
     * throws.
     */
    public static boolean isEnabledNotContained(Integer type, String key, String columns) {
        return Objects.equals(type, 1) && !columns.contains(key);
    }

}
