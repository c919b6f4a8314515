package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.common.error.OperationResponse;

import java.io.IOException;
import java.util.Map;

/**
 * 站点导入与站点复制的单元接口。
 */
public interface BackupExporter {
    /**
     * 将站点导出文件中的一项导入站点。
     *
     * @param stream  读取器。
     * @param path    路径信息。
     * @param siteId  目标站点。
     * @param idMaps  每个键的旧 id 到新 id 的映射。
     * @throws IOException 发生I/O错误时抛出。
     */
    void importUnit(JsonStreamReader stream, String[] path, String siteId, Map<String, Map<String, String>> idMaps)
            throws IOException;

    /**
     * 将从另一站点读出的数据复制到站点，返回一个操作结果。
     *
     * @param data   数据对象。
     * @param siteId 目标站点。
     * @param idMaps 每个键的旧 id 到新 id 的映射。
     * @return OperationResponse 操作结果。
     * @throws IOException 发生I/O错误时抛出。
     */
    OperationResponse copyUnit(Object data, String siteId, Map<String, Map<String, String>> idMaps)
            throws IOException;
}
