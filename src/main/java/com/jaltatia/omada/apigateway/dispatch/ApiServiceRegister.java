/*
 * Builds the gateway's routing table by scanning a fixed set of service classes for route
 * annotations. registerAll walks the set, and for each class registerService fetches that class's
 * bean from the Spring context and reflects over its declared methods. Each method carrying
 * ControllerApi or AppApi is handed to ApiServiceCache with its path, HTTP method, Method object,
 * bean, permissions and service type. RestDispatcher later looks routes up in that same cache, so
 * a class left out of the set has no routes, and registration has to finish before requests are
 * dispatched.
 */
package com.jaltatia.omada.apigateway.dispatch;

import com.google.common.collect.Sets;
import com.jaltatia.omada.apigateway.api.ddns.DDnsApiService;
import com.jaltatia.omada.apigateway.api.routing.RoutingApiService;
import com.jaltatia.omada.apigateway.api.service.app.AppApiService;
import com.jaltatia.omada.apigateway.api.service.backup.AutoBackupApiService;
import com.jaltatia.omada.apigateway.api.service.backup.BackupApiService;
import com.jaltatia.omada.apigateway.api.service.backup.RestoreApiService;
import com.jaltatia.omada.apigateway.api.service.client.ClientApiService;
import com.jaltatia.omada.apigateway.api.service.client.ClientAppApiService;
import com.jaltatia.omada.apigateway.api.service.cloud.CloudDeviceApiService;
import com.jaltatia.omada.apigateway.api.service.cloud.CloudUserApiService;
import com.jaltatia.omada.apigateway.api.service.configure.global.MaintenanceApiService;
import com.jaltatia.omada.apigateway.api.service.configure.global.OmadacApiService;
import com.jaltatia.omada.apigateway.api.service.configure.global.OmadacSettingApiService;
import com.jaltatia.omada.apigateway.api.service.configure.global.OmadacSettingAppApiService;
import com.jaltatia.omada.apigateway.api.service.configure.global.WizardApiService;
import com.jaltatia.omada.apigateway.api.service.configure.global.WizardAppApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.AccessControlApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.Dot1xApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.LocalUserApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.MacAuthApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.PortalSettingApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.ProfileApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.RadiusProfileApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.SiteApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.SiteAppApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.SiteSettingApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.SiteSettingAppApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.SsidApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.SsidAppApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.VoucherApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.VpnApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.WlanGroupApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.FirewallApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.ServiceSettingApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.TransmissionApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.LanNetworkApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.LanProfileApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.WanSettingApiService;
import com.jaltatia.omada.apigateway.api.service.device.DeviceApiService;
import com.jaltatia.omada.apigateway.api.service.device.DeviceAppApiService;
import com.jaltatia.omada.apigateway.api.service.device.DeviceUpgradeApiService;
import com.jaltatia.omada.apigateway.api.service.device.EapApiService;
import com.jaltatia.omada.apigateway.api.service.device.EapAppApiService;
import com.jaltatia.omada.apigateway.api.service.device.OsgApiService;
import com.jaltatia.omada.apigateway.api.service.device.SwitchApiService;
import com.jaltatia.omada.apigateway.api.service.device.TagApiService;
import com.jaltatia.omada.apigateway.api.service.hotspot.OperatorApiService;
import com.jaltatia.omada.apigateway.api.service.hwc.HwcApiService;
import com.jaltatia.omada.apigateway.api.service.migrate.MigrateApiService;
import com.jaltatia.omada.apigateway.api.service.monitor.dashboard.DashboardApiService;
import com.jaltatia.omada.apigateway.api.service.monitor.insight.NeighborApiService;
import com.jaltatia.omada.apigateway.api.service.monitor.log.LogApiService;
import com.jaltatia.omada.apigateway.api.service.monitor.map.MapApiService;
import com.jaltatia.omada.apigateway.api.service.monitor.statistic.StatApiService;
import com.jaltatia.omada.apigateway.api.service.user.LoginApiService;
import com.jaltatia.omada.apigateway.api.service.user.UserApiService;
import com.jaltatia.omada.apigateway.dispatch.cache.ApiServiceCache;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.spring.SpringContextHolder;

import java.lang.reflect.Method;
import java.util.Set;

import org.springframework.core.annotation.AnnotationUtils;

/**
 * API service register
 */
public class ApiServiceRegister {

    /**
     * These are the classes whose annotated methods become routes. Because this is a HashSet,
     * classes are registered in hash order rather than in listing order, and a class listed twice
     * would be registered once.
     */
    private static final Set<Class<?>> SERVICE_CLASSES = Sets.<Class<?>>newHashSet(
        DDnsApiService.class,
        RoutingApiService.class,
        WizardApiService.class,
        DeviceApiService.class,
        EapApiService.class,
        OsgApiService.class,
        SwitchApiService.class,
        DeviceUpgradeApiService.class,
        TagApiService.class,
        CloudUserApiService.class,
        CloudDeviceApiService.class,
        LoginApiService.class,
        SiteSettingApiService.class,
        SiteApiService.class,
        WanSettingApiService.class,
        LanNetworkApiService.class,
        LanProfileApiService.class,
        FirewallApiService.class,
        TransmissionApiService.class,
        ServiceSettingApiService.class,
        WlanGroupApiService.class,
        SsidApiService.class,
        StatApiService.class,
        ProfileApiService.class,
        PortalSettingApiService.class,
        AccessControlApiService.class,
        MacAuthApiService.class,
        RadiusProfileApiService.class,
        MapApiService.class,
        DashboardApiService.class,
        OmadacSettingApiService.class,
        ClientApiService.class,
        VpnApiService.class,
        LocalUserApiService.class,
        VoucherApiService.class,
        Dot1xApiService.class,
        OperatorApiService.class,
        MaintenanceApiService.class,
        NeighborApiService.class,
        LogApiService.class,
        UserApiService.class,
        //migrate
        MigrateApiService.class,
        //backup
        BackupApiService.class,
        RestoreApiService.class,
        AutoBackupApiService.class,
        OmadacApiService.class,
        HwcApiService.class,
        // APP
        DeviceAppApiService.class,
        EapAppApiService.class,
        AppApiService.class,
        WizardAppApiService.class,
        SiteAppApiService.class,
        SiteSettingAppApiService.class,
        OmadacSettingAppApiService.class,
        SsidAppApiService.class,
        ClientAppApiService.class
    );

    /**
     * Registers each class in SERVICE_CLASSES in turn. When the bean lookup for a class returns
     * null, registerService returns early and the loop goes on with the next class.
     */
    public static void registerAll() {

        for (Class<?> serviceClass : SERVICE_CLASSES) {
            registerService(serviceClass);
        }
    }

    /**
     * The bean is looked up by the requested class, so the result has that type.
     */
    private static <T> T getBean(Class<T> serviceClass) {
        return SpringContextHolder.getBean(serviceClass);
    }

    /**
     * This method is public, so a single class can also be registered on its own outside
     * registerAll. The type parameter only ties the bean lookup to the class; the stored target is
     * kept as a plain Object.
     */
    public static <T> void registerService(Class<T> serviceClass) {
        Object serviceObj = getBean(serviceClass);

        // With no bean there is nothing to invoke, so none of this class's methods enter the
        // cache.
        if (serviceObj == null) {
            return;
        }

        // getDeclaredMethods returns only methods declared on this class, public or not, and no
        // inherited ones. findAnnotation also finds an annotation placed on an interface or
        // superclass method that this method overrides, or one present as a meta-annotation.
        for (Method method : serviceClass.getDeclaredMethods()) {
            // A method with neither annotation is skipped and stays unreachable through the
            // dispatcher.
            ControllerApi controllerApiAnnotation = AnnotationUtils.findAnnotation(method, ControllerApi.class);
            if (controllerApiAnnotation != null) {
                // The Spring bean, not the class, is stored as the invocation target. The
                // permission array becomes a set, so duplicate entries are dropped.
                ApiServiceCache.register(
                    controllerApiAnnotation.path(),
                    controllerApiAnnotation.method(),
                    method, serviceObj,
                    Sets.newHashSet(controllerApiAnnotation.permission()),
                    controllerApiAnnotation.serviceType());
            }

            // This is a separate check, not an else branch. A method carrying both ControllerApi
            // and AppApi is registered under both paths, each with its own permissions and service
            // type.
            AppApi appApiAnnotation = AnnotationUtils.findAnnotation(method, AppApi.class);
            if (appApiAnnotation != null) {
                ApiServiceCache.register(
                    appApiAnnotation.path(),
                    appApiAnnotation.method(),
                    method, serviceObj,
                    Sets.newHashSet(appApiAnnotation.permission()),
                    appApiAnnotation.serviceType());
            }
        }
    }
}
