/*
 * Exposes user management to the API layer, mostly by delegating to `UserService`, with a few role
 * guards in front. It blocks creating root users, lets an invite be resent only to unverified
 * cloud users, and runs password checks only for local users. Users are looked up by name through
 * `UserRepoService`. Both collaborators are supplied through setters and must be set before any
 * method is called.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.user.UserApiService;
import com.jaltatia.omada.apigateway.api.service.user.UserVO;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.access.ControlType;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.manager.repository.user.UserRepoService;
import com.jaltatia.omada.service.user.UserService;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserApiServiceImpl implements UserApiService {
    private final static Logger logger = LoggerFactory.getLogger(UserApiServiceImpl.class);

    private UserRepoService userRepoService;
    private UserService userService;

    @Override
    public OperationResponse queryUsers(QueryDataVO queryDataVO) {
        return userService.queryUsers(queryDataVO);
    }

    @Override
    public OperationResponse addUser(UserVO userVO, ControlType controlType) {
        // Requests for either root role code are refused here before reaching the user service, so
        // root accounts cannot be created through this entry point.
        if (userVO.getRoleType() == UserRole.SYSTEM_ROOT.getCode() ||
                userVO.getRoleType() == UserRole.CLOUD_ROOT.getCode()) {
            logger.warn("Can not add any root by this method.");
            return OperationResponse.PARAM_ERROR;
        }
        return userService.addUser(userVO, controlType);
    }

    @Override
    public OperationResponse resendInvite(String email) {
        // The email is used as the user name for the lookup; the invite itself goes to the email
        // stored on the found user.
        UserDO userDO = userRepoService.findByName(email);
        if (userDO != null && UserRole.isCloudRoleCode(userDO.getRoleType())) {
            // Inviting again is refused once the cloud user has verified.
            if (userDO.getVerified()) {
                logger.warn("Cloud user has already verified.");
                return OperationResponse.GENERAL_ERROR;
            }
            return userService.inviteCloudUser(userDO.getEmail());
        } else {
            logger.warn("Can not send an invite email for local user.");
        }
        // Reached both when no user matches and when the user has a local role; both return
        // PARAM_ERROR.
        return OperationResponse.PARAM_ERROR;
    }

    @Override
    public OperationResponse getCurrentUser(ControlType controlType) {
        return userService.getCurrentUser(controlType);
    }

    @Override
    public OperationResponse updateUser(String email, UserVO userVO, ControlType controlType) {
        return userService.updateUserByName(email, userVO, controlType);
    }

    @Override
    public OperationResponse deleteUser(String email, ControlType controlType) {
        return userService.deleteUserByName(email, controlType);
    }

    @Override
    public OperationResponse checkPassword(String userName, JSONObject jsonObject, ControlType controlType) {
        String password = null;
        try {
            // `optString` returns an empty string for a missing "password" key, which the
            // emptiness check below rejects.
            password = jsonObject.optString("password");
        } catch (JSONException e) {
            return OperationResponse.PARAM_ERROR;
        }
        if( StringUtil.isEmpty(password) ){
            return OperationResponse.PARAM_ERROR;
        }
        // An unknown user gets a dedicated error code, distinct from the parameter error used for
        // missing input.
        UserDO userDO = userRepoService.findByName(userName);
        if (userDO == null) {
            return new OperationResponse(ErrorCode.USER_NAME_NOT_EXIST);
        }
        else if( UserRole.isCloudRoleCode(userDO.getRoleType())) {
            // Cloud-role users are refused; only local users reach the password check in the user
            // service.
            logger.warn("No need for cloud user to check password.");
            return OperationResponse.PARAM_ERROR;
        }
        else {
            return userService.checkPassword(userDO, controlType, password);
        }
    }

    /**
     * Setter wiring for the repository service used by the invite and password-check lookups.
     */
    public void setUserRepoService(UserRepoService userRepoService) {
        this.userRepoService = userRepoService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }
}
