/*
 * Declares the user-account endpoints, and each one is exposed twice. @AppApi binds it to the app
 * path and @ControllerApi to the web path, with the same HTTP method, service type and permission
 * on both. Managing accounts requires AccessLevel.ADMIN, while reading the current user and
 * confirming a password need only a session. Parameters are bound by annotation: @VO builds a
 * bean, @PathParam reads a path variable and @RequestBody passes the JSON body. ControlType is
 * passed without any annotation.
 */
package com.jaltatia.omada.apigateway.api.service.user;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.UserApiPaths;
import com.jaltatia.omada.common.access.UserPaths;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;

/**
 * Controller user accounts. Web paths come from UserPaths, app paths from UserApiPaths; the
 * {userID} path variable carries the user's name.
 */
public interface UserApiService {

    @AppApi(
            path = UserApiPaths.usersPath,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    @ControllerApi(
            path = UserPaths.USERS_PATH,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    OperationResponse queryUsers(@VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

    /**
     * Creates a user from the UserVO bean. The app and web routes share this one method, so a
     * change to its signature affects both paths.
     */
    @AppApi(
            path = UserApiPaths.usersPath,
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    @ControllerApi(
            path = UserPaths.USERS_PATH,
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    OperationResponse addUser(@VO UserVO userVO, ControlType controlType);

    /**
     * Resends the invitation. The {userID} path variable is bound to the parameter named email,
     * the same binding that updateUser and deleteUser use.
     */
    @AppApi(
            path = UserApiPaths.reinviteUserPath,
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    @ControllerApi(
            path = UserPaths.USER_REINVITE_PATH,
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    OperationResponse resendInvite(@PathParam(value = "userID") String email);

    /**
     * The current user; every logged-in user may read it.
     */
    @AppApi(
            path = UserApiPaths.currentUserPath,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {}
    )
    @ControllerApi(
            path = UserPaths.CURRENT_USER_PATH,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {}
    )
    OperationResponse getCurrentUser(ControlType controlType);

    /**
     * Updates the user named by {userID} from the UserVO body, and also receives the ControlType
     * of the call.
     */
    @AppApi(
            path = UserApiPaths.userPath,
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    @ControllerApi(
            path = UserPaths.USER_PATH,
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    OperationResponse updateUser(@PathParam(value = "userID") String email, @VO UserVO userVO, ControlType controlType);

    /**
     * Deletes the user named by {userID}. As with every account-management method here, both
     * routes require ADMIN.
     */
    @AppApi(
            path = UserApiPaths.userPath,
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    @ControllerApi(
            path = UserPaths.USER_PATH,
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    OperationResponse deleteUser(@PathParam(value = "userID") String email, ControlType controlType);

    /**
     * The body carries "password"; the user confirms its own password, so no permission beyond a
     * session is required.
     */
    @AppApi(
            path = UserApiPaths.confirmUserPath,
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {}
    )
    @ControllerApi(
            path = UserPaths.USER_CONFIRM_PATH,
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {}
    )
    OperationResponse checkPassword(@PathParam(value = "userID") String userName, @RequestBody JSONObject jsonObject,
                                    ControlType controlType);
}
