package com.jaltatia.omada.service.app.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.service.app.bo.AppApComponentDefinitionBO;
import com.jaltatia.omada.service.app.bo.ComponentDefinitionBO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the component definitions read from the JSON resources on the classpath.
 */
public class AppComponentServiceImpl$ComponentDefinitionHolder {

    /**
     * Only static lists live here, so the class is never instantiated.
     */
    private AppComponentServiceImpl$ComponentDefinitionHolder() {
    }

    /**
     * The three files are read once, during the first use of this class, and then shared; the
     * unmodifiable wrappers keep callers from changing them.
     */
    static final List<AppApComponentDefinitionBO> apComponents = Collections.unmodifiableList(loadComponents("/json/appApComponents.json", AppApComponentDefinitionBO.class));
    static final List<ComponentDefinitionBO> switchComponents = Collections.unmodifiableList(loadComponents("/json/appSwitchComponents.json", ComponentDefinitionBO.class));
    static final List<ComponentDefinitionBO> gatewayComponents = Collections.unmodifiableList(loadComponents("/json/appGatewayComponents.json", ComponentDefinitionBO.class));

    private static <T extends ComponentDefinitionBO> List<T> loadComponents(String path, Class<T> componentClass) {
        ObjectMapper om = JsonUtils.getObjectMapper();
        try (InputStream inputStream = AppComponentServiceImpl$ComponentDefinitionHolder.class.getResourceAsStream(path)) {
            // The parametric ArrayList type makes Jackson build instances of componentClass rather
            // than generic maps.
            return om.readValue(inputStream, om.getTypeFactory().constructParametricType(ArrayList.class, componentClass));
        } catch (IOException e) {
            // A read failure is logged and ends as an empty list, so the app is offered no
            // components of that kind instead of failing at startup.
            AppComponentServiceImpl.logger.error("Failed to read component file [{}] for APP, return empty list.", path, e);
            return Collections.emptyList();
        }
    }
}
