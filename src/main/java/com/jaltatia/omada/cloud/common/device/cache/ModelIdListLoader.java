/*
 * Lazily reads a bundled JSON resource into a list of model firmware records and keeps the list in
 * a static field for later calls. The method is synchronized, so concurrent first calls parse the
 * file once.
 */
package com.jaltatia.omada.cloud.common.device.cache;

import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.domain.entity.omada.global.ModelFwDO;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 从资源文件加载型号列表，结果只加载一次
 */
public class ModelIdListLoader {
    private static final Logger log = LoggerFactory.getLogger(ModelIdListLoader.class);
    private static List<ModelFwDO> modelFwList;

    public static synchronized List<ModelFwDO> loadModelFwList() {
        // A failed load leaves the field null, so the next call tries again, and callers must
        // handle a null result.
        if (modelFwList == null) {
            // getResourceAsStream returns null when the resource is absent; the reader then
            // throws, and the catch below logs it.
            try (InputStream inputStream = ModelIdListLoader.class.getResourceAsStream("/json/modelIdList.json")) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer jsonData = new StringBuffer();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators before parsing.
                    jsonData.append(line);
                }

                modelFwList = JsonUtils.parseList(jsonData.toString(), ModelFwDO.class);
            } catch (Exception e) {
                log.error(e.toString(), e);
            }
        }
        return modelFwList;
    }

}
