/*
 * Rejects a request when the site named in its URL is not among the sites the current caller may
 * reach. A site key is extracted only when the target method's ControllerApi or AppApi path begins
 * with one of four site-scoped prefixes; otherwise no site check applies. Allowed sites come from
 * per-user local caches for local web and app callers, and from SiteAccessCache for every other
 * control type. getAllowedSites is public and static, so it can also be called outside the chain.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.handler.impl;

import com.jaltatia.omada.apigateway.dispatch.chain.HandlerChain;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.apigateway.dispatch.cache.ServiceMethodInfo;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.cache.permission.LocalAppPermissionCache;
import com.jaltatia.omada.manager.cache.permission.LocalWebPermissionCache;
import com.jaltatia.omada.manager.cache.permission.SiteAccessCache;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.shiro.SecurityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.RequestEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriTemplate;

/**
 *  验证用户对特定site的访问权限
 *
 *  通过@ControllerApi和@AppApi中的路由规则，结合真正的请求路径，取得要访问的对应site
 *
 *  site的获取有两块，Controller和APP请求，各自对应不同的路径接口
 *
 *  接下来会根据请求来源（本地Web/APP 或其他）去获取对应缓存内允许访问的site，判断要访问的site是否包含在内
 */
@KeepClassNameAndSetter
public class SitePermissionCheckHandler extends AbstractRequestHandler {
    private static final Logger LOG = LoggerFactory.getLogger(SitePermissionCheckHandler.class);

    /**
     * Each template captures one path segment as siteKey; e.g. matching /api/v2/sites/abc yields
     * siteKey abc.
     */
    private static final UriTemplate SITE_TEMPLATE = new UriTemplate("/api/v2/sites/{siteKey}");
    private static final UriTemplate HOTSPOT_SITE_TEMPLATE = new UriTemplate("/api/v2/hotspot/sites/{siteKey}");
    private static final UriTemplate FILES_SITE_TEMPLATE = new UriTemplate("/api/v2/files/sites/{siteKey}");
    private static final UriTemplate APP_SITE_TEMPLATE = new UriTemplate("/api/v2/app/sites/{siteKey}");

    @Override
    public OperationResponse handle(RequestEntity<String> entity,
                                    Map<String, MultipartFile> fileMap,
                                    ResponseAdapter<?> responseAdapter,
                                    ServiceMethodInfo invocationInfo,
                                    HandlerChain chain) {
        // Derived from the request entity; it decides which cache supplies the allowed sites.
        ControlType controlType = ControlType.resolve(entity);

        String requestPath = entity.getUrl().getPath();
        // The method's service type is passed on because it controls the fallback to the app
        // permission cache.
        if (!hasSitePermission(requestPath,
                invocationInfo,
                controlType,
                invocationInfo.getServiceType())) {
            LOG.warn("Current user does not has permission to access this site. path:{}, method:{}",
                    requestPath, entity.getMethod());
            return new OperationResponse(ErrorCode.INVALID_PERMISSION);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * 如果SiteKey是空的，说明请求不涉及特定site，不需要校验site权限
     *
     * 根据要访问site的意图，找到对应site权限List。如果要访问的site属于List则认为有权限
     * */
    private boolean hasSitePermission(String requestPath,
                                      ServiceMethodInfo invocationInfo,
                                      ControlType controlType,
                                      ServiceType serviceType) {
        // Both annotations are read from the target method, and either may be absent (null).
        String siteKey = extractSiteKey(requestPath,
                invocationInfo.getMethod().getAnnotation(ControllerApi.class),
                invocationInfo.getMethod().getAnnotation(AppApi.class)
        );
        if (siteKey == null) {
            //site is null means it allow access for any user
            return true;
        }
        Set<String> allowedSites = getAllowedSites(controlType, serviceType);
        // A null or empty allowed set denies every site-scoped request before contains is reached.
        if (CollectionUtils.isEmpty(allowedSites)) {
            return false;
        }
        return allowedSites.contains(siteKey);
    }

    /**
     *  抽取要访问的siteKey，
     *  拿@ControllerApi（接口注解）来说，填的路由规则中带有site信息
     *  这里就是把请求路径通过 "/api/v2/sites/{siteKey}" 等模板来匹配到想要的site
     * */
    private String extractSiteKey(String requestPath,
                                  @Nullable ControllerApi controllerApi,
                                  @Nullable AppApi appApi) {
        // Controller paths are tested first, so if both annotations carry a site prefix, the
        // ControllerApi one decides.
        if (controllerApi != null) {
            String value = controllerApi.path();
            // The prefix test is on the annotation's declared path pattern, with the literal
            // {siteKey} placeholder, while the template is matched against the real request path.
            if (value.startsWith("/api/v2/sites/{siteKey}")) {
                return SITE_TEMPLATE.match(requestPath).get("siteKey");
            } else if (value.startsWith("/api/v2/files/sites/{siteKey}")) {
                return FILES_SITE_TEMPLATE.match(requestPath).get("siteKey");
            } else if (value.startsWith("/api/v2/hotspot/sites/{siteKey}")) {
                return HOTSPOT_SITE_TEMPLATE.match(requestPath).get("siteKey");
            }
        }
        if (appApi != null) {
            String value = appApi.path();
            if (value.startsWith("/api/v2/app/sites/{siteKey}")) {
                return APP_SITE_TEMPLATE.match(requestPath).get("siteKey");
            }
        }
        // Neither annotation is present or neither uses a site-scoped prefix.
        return null;
    }

    public static Set<String> getAllowedSites(ControlType controlType, ServiceType serviceType) {
        Set<String> allowedSites;
        if (controlType == ControlType.LOCAL_WEB
                || controlType == ControlType.LOCAL_APP) {
            // The Shiro principal is cast to String, so a principal of another type throws
            // ClassCastException.
            String username = (String) SecurityUtils.getSubject().getPrincipal();
            allowedSites = LocalWebPermissionCache.getSites(username);
            // App-service calls fall back to the app permission cache only when the web cache
            // gives no sites; a non-empty web set is used as it is.
            if (allowedSites.isEmpty() && serviceType == ServiceType.APP) {
                allowedSites = LocalAppPermissionCache.getSites(username);
            }
        } else {
            // Non-local callers are looked up by SiteAccessCache's current key instead of a
            // username.
            allowedSites = SiteAccessCache.getSites(SiteAccessCache.getCurrentKey());
        }
        return allowedSites;
    }
}
