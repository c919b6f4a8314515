/*
 * Builds the component lists the app asks for. The general list comes from the AppComponentType
 * enum, filtered by the current controller type and each entry's enabled flag. The AP, switch and
 * gateway lists are mapped into ComponentDTOs from definitions that ComponentDefinitionHolder
 * reads once from JSON resources on the classpath. All callers share those definition lists. If a
 * file fails to load, its list stays empty, and every later call for that kind returns an empty
 * component list.
 */
package com.jaltatia.omada.service.app.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.service.app.AppComponentService;
import com.jaltatia.omada.service.app.dto.AppApComponentInfoDTO;
import com.jaltatia.omada.service.app.dto.AppComponentInfoDTO;
import com.jaltatia.omada.service.app.dto.AppGatewayComponentInfoDTO;
import com.jaltatia.omada.service.app.dto.AppSwitchComponentInfoDTO;
import com.jaltatia.omada.service.app.dto.ComponentDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.service.app.bo.AppApComponentDefinitionBO;
import com.jaltatia.omada.service.app.bo.ComponentDefinitionBO;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

@KeepClassNameAndSetter
public class AppComponentServiceImpl implements AppComponentService {

    static final Logger logger = LoggerFactory.getLogger(AppComponentServiceImpl.class);
    private static final String apComponentsPath = "/json/appApComponents.json";
    private static final String switchComponentsPath = "/json/appSwitchComponents.json";
    private static final String gatewayComponentsPath = "/json/appGatewayComponents.json";

    @Override
    public AppComponentInfoDTO getComponentInfo(boolean supportSecondVersion) {
        AppComponentInfoDTO appComponentInfoDTO = new AppComponentInfoDTO();

        List<ComponentDTO> componentList = new ArrayList<>();
        for (AppComponentType appComponentType : AppComponentType.values()) {
            // Skips types not offered on the running controller type; LICENSE_MANAGEMENT, for
            // example, is kept only when the current type is in
            // OmadacType.LICENSE_MANAGEMENT_TYPES.
            if (!appComponentType.getOmadacTypes().contains(OmadacType.getCurrent())) {
                continue;
            }

            // When supportSecondVersion is true, every type left after the controller check is
            // listed. Otherwise only entries whose enabled is not FALSE pass, and a null enabled
            // counts as enabled. With false, the current constants give just QuickSetup and
            // System, both with id 1.
            if (supportSecondVersion || !Boolean.FALSE.equals(appComponentType.getEnabled())) {
                componentList.add(new ComponentDTO(appComponentType.getName(), appComponentType.getComponentId()));
            }
        }

        appComponentInfoDTO.setComponentList(componentList);
        return appComponentInfoDTO;
    }

    @Override
    public AppApComponentInfoDTO getApComponentInfo(boolean supportSecondVersion) {
        AppApComponentInfoDTO appApComponentInfoDTO = new AppApComponentInfoDTO();
        // Without second-version support, definitions whose mesh is TRUE are dropped; a mesh of
        // false or null keeps the definition.
        appApComponentInfoDTO.setComponentList(ComponentDefinitionHolder.apComponents.stream()
                .filter(component -> supportSecondVersion || !Boolean.TRUE.equals(component.getMesh()))
                .map(ComponentDTO::new).collect(Collectors.toList()));
        return appApComponentInfoDTO;
    }

    @Override
    public AppSwitchComponentInfoDTO getSwitchComponentInfo() {
        AppSwitchComponentInfoDTO appSwitchComponentInfoDTO = new AppSwitchComponentInfoDTO();
        // Switch and gateway definitions are not filtered: each loaded definition becomes one
        // ComponentDTO.
        appSwitchComponentInfoDTO.setComponentList(ComponentDefinitionHolder.switchComponents.stream().map(ComponentDTO::new)
                .collect(Collectors.toList()));
        return appSwitchComponentInfoDTO;
    }

    @Override
    public AppGatewayComponentInfoDTO getGatewayComponentInfo() {
        AppGatewayComponentInfoDTO appGatewayComponentInfoDTO = new AppGatewayComponentInfoDTO();
        appGatewayComponentInfoDTO.setComponentList(ComponentDefinitionHolder.gatewayComponents.stream()
                .map(ComponentDTO::new).collect(Collectors.toList()));
        return appGatewayComponentInfoDTO;
    }

    /**
     * Holds the component definitions read from the JSON resources on the classpath.
     */
    public static class ComponentDefinitionHolder {

        /**
         * Never instantiated; only the static lists below are used.
         */
        private ComponentDefinitionHolder() {
        }

        /**
         * These lists are filled when the holder class is first initialized, which happens on the
         * first service call that touches it. They are wrapped unmodifiable because every call
         * streams the same shared instances.
         */
        static final List<AppApComponentDefinitionBO> apComponents = Collections.unmodifiableList(loadComponents("/json/appApComponents.json", AppApComponentDefinitionBO.class));
        static final List<ComponentDefinitionBO> switchComponents = Collections.unmodifiableList(loadComponents("/json/appSwitchComponents.json", ComponentDefinitionBO.class));
        static final List<ComponentDefinitionBO> gatewayComponents = Collections.unmodifiableList(loadComponents("/json/appGatewayComponents.json", ComponentDefinitionBO.class));

        /**
         * Reads the resource as a JSON array, building a parametric ArrayList type so each element
         * becomes componentClass. An IOException is logged and turns into an empty list, not a
         * thrown error.
         */
        private static <T extends ComponentDefinitionBO> List<T> loadComponents(String path, Class<T> componentClass) {
            ObjectMapper om = JsonUtils.getObjectMapper();
            try (InputStream inputStream = ComponentDefinitionHolder.class.getResourceAsStream(path)) {
                return om.readValue(inputStream, om.getTypeFactory().constructParametricType(ArrayList.class, componentClass));
            } catch (IOException e) {
                logger.error("Failed to read component file [{}] for APP, return empty list.", path, e);
                return Collections.emptyList();
            }
        }
    }
}
