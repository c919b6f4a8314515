package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.common.error.OperationResponse;

import java.io.IOException;
import java.util.Map;

/**
 * 备份导出器接口。
 */
public interface BackupExporter {
    /**
     * 写入备份数据。
     *
     * @param stream         读取器。
     * @param path           路径信息。
     * @param data           数据。
     * @param additionalInfo 附加信息。
     * @throws IOException 发生I/O错误时抛出。
     */
    void writeBackup(JsonStreamReader stream, String[] path, String data, Map<String, Map<String, String>> additionalInfo)
            throws IOException;

    /**
     * 构建响应，返回一个操作结果。
     *
     * @param data   数据对象。
     * @param format 字符串参数。
     * @param params 额外的参数。
     * @return OperationResponse 操作结果。
     * @throws IOException 发生I/O错误时抛出。
     */
    OperationResponse buildResponse(Object data, String format, Map<String, Map<String, String>> params)
            throws IOException;
}
