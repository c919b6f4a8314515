/*
 * Denies a request unless the caller holds every AccessLevel the target method requires, while
 * ANON service types pass unchecked. Permission strings come from the same three cache classes,
 * with the same local-web, local-app and app-fallback branching as
 * SitePermissionCheckHandler.getAllowedSites, and are then mapped to AccessLevel values. A denial
 * is logged with the path, HTTP method and the caller's resolved permissions and answered with
 * INVALID_PERMISSION; otherwise the shared SUCCESS response lets the chain continue.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.handler.impl;

import com.jaltatia.omada.apigateway.dispatch.chain.HandlerChain;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.apigateway.dispatch.cache.ServiceMethodInfo;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.cache.permission.LocalAppPermissionCache;
import com.jaltatia.omada.manager.cache.permission.LocalWebPermissionCache;
import com.jaltatia.omada.manager.cache.permission.SiteAccessCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.shiro.SecurityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.RequestEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 *  用户的操作权限校验。
 *
 *  根据请求User拿到他的操作权限，只有当接口所需的权限为当前用户权限的子集，才允许访问。
 * */
@KeepClassNameAndSetter
public class UserPermissionCheckHandler extends AbstractRequestHandler {
    private static final Logger LOG = LoggerFactory.getLogger(UserPermissionCheckHandler.class);

    @Override
    public OperationResponse handle(RequestEntity<String> entity,
                                    Map<String, MultipartFile> fileMap,
                                    ResponseAdapter<?> responseAdapter,
                                    ServiceMethodInfo invocationInfo,
                                    HandlerChain chain) {
        // Used twice: to choose the app-cache fallback and to exempt ANON methods from the check.
        ServiceType serviceType = invocationInfo.getServiceType();
        // Permissions are loaded even for ANON methods, although hasPermissions then ignores them.
        Set<AccessLevel> userPermissions = getUserPermissions(ControlType.resolve(entity), serviceType);
        if (!hasPermissions(userPermissions, serviceType, invocationInfo)) {
            LOG.warn("Invalid user permission. path:{}, method:{}, userPermissions:{}",
                    entity.getUrl().getPath(), entity.getMethod(), userPermissions);
            // Same error code as a site denial, so the response alone does not tell which check
            // refused the request.
            return new OperationResponse(ErrorCode.INVALID_PERMISSION);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     *  获取用户权限。
     *  本地Web/APP请求按用户名从本地缓存获取，APP服务在Web权限为空时改用APP权限；
     *  其他请求从SiteAccess缓存获取。
     * */
    private Set<AccessLevel> getUserPermissions(ControlType controlType, ServiceType serviceType) {
        Set<String> permissions;
        if (controlType == ControlType.LOCAL_WEB
                || controlType == ControlType.LOCAL_APP) {
            String username = (String) SecurityUtils.getSubject().getPrincipal();
            permissions = LocalWebPermissionCache.getPermissions(username);
            // The app cache is consulted only for APP services whose web permission set is empty.
            if (permissions.isEmpty() && serviceType == ServiceType.APP) {
                permissions = LocalAppPermissionCache.getPermissions(username);
            }
        } else {
            // Non-local callers are looked up by SiteAccessCache's current key rather than a
            // username.
            permissions = SiteAccessCache.getPermissions(SiteAccessCache.getCurrentKey());
        }
        return toPermissionSet(permissions);
    }

    /**
     * Strings that AccessLevel.fromString does not recognise are dropped without notice. Null or
     * empty input gives an empty set.
     */
    private Set<AccessLevel> toPermissionSet(Set<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return Collections.emptySet();
        }
        Set<AccessLevel> result = new HashSet<>();
        for (String permission: permissions) {
            AccessLevel ulPermission =  AccessLevel.fromString(permission);
            if (ulPermission == null) {
                continue;
            }
            // Being a set, two strings that map to the same AccessLevel leave one entry.
            result.add(ulPermission);
        }
        return result;
    }

    /**
     * ServiceType.ANON passes even a user with no permissions, so it must be checked before the
     * emptiness test. Otherwise an empty user set is denied even when the method requires nothing.
     * Example: a method needing {A, B} passes for a user with {A, B, C} and fails for a user with
     * {A}.
     */
    private boolean hasPermissions(Set<AccessLevel> userPermissions,
                                   ServiceType serviceType,
                                   ServiceMethodInfo invocationInfo) {
        if (serviceType == ServiceType.ANON) {
            return true;
        }
        if (CollectionUtils.isEmpty(userPermissions)) {
            return false;
        }
        // If the method requires an empty set, the loop never runs and any non-ANON caller with at
        // least one recognised permission passes.
        Set<AccessLevel> methodPermissions = invocationInfo.getPermissions();
        for (AccessLevel permission : methodPermissions) {
            // A single missing level denies access; the caller's extra levels are irrelevant.
            if (!userPermissions.contains(permission)) {
                return false;
            }
        }
        return true;
    }
}
