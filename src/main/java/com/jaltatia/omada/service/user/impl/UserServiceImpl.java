/*
 * Manages controller user accounts: paged listing, reading the logged-in user, adding, editing and
 * deleting users, confirming a password, inviting cloud users by mail, and email verify links.
 * Requests arrive as UserVO and convertUserVO validates them and turns them into UserDO. The
 * result is checked against the caller found by getUserByControl, by role through
 * UserRole.canManage and by sites through checkSitePermission, and is then saved through the
 * repositories. The list, read, add, edit and delete paths and getAccountInfo run under a global
 * read or write lock from LockManager, which is released in finally. Cloud-role users take
 * separate branches that call CloudUserService or send an invitation mail.
 */
package com.jaltatia.omada.service.user.impl;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;
import com.jaltatia.omada.apigateway.api.service.user.UserPrivilegeVO;
import com.jaltatia.omada.apigateway.api.service.user.UserVO;
import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.cloud.common.bo.DeviceTokenModel;
import com.jaltatia.omada.cloud.omada.connectstate.ProxyConstants;
import com.jaltatia.omada.cloud.omada.service.DeviceTokenService;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.constant.DeviceEnums;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.crypto.JwtUtil;
import com.jaltatia.omada.common.util.crypto.HashUtil;
import com.jaltatia.omada.common.util.validate.EmailValidator;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;
import com.jaltatia.omada.datatrack.datacollect.model.UserAccountDTO;
import com.jaltatia.omada.domain.entity.omada.global.setting.MailServerDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.manager.email.MailInfo;
import com.jaltatia.omada.manager.email.MailService;
import com.jaltatia.omada.manager.email.MailServer;
import com.jaltatia.omada.manager.email.MailSenderImpl;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.cache.session.UserSessionCache;
import com.jaltatia.omada.manager.repository.global.setting.MailServerRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;
import com.jaltatia.omada.service.security.PasswordEncryptor;
import com.jaltatia.omada.service.site.DisasterModeService;
import com.jaltatia.omada.service.user.UserService;
import com.jaltatia.omada.service.vo.user.result.PrivilegeResultVO;
import com.jaltatia.omada.service.vo.user.result.UserResultVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class UserServiceImpl implements UserService {
    private static final Logger logger = LoggerFactory.getLogger(UserServiceImpl.class);

    /**
     * Key under which checkPassword returns the token that mergeUser later validates.
     */
    private static final String TOKEN_PARAM = "token";
    /**
     * Request body keys for the cloud invite call; inviteCloudUser puts all four into the map sent
     * by CloudHttpHelper.postJson.
     */
    private static final String DEVICE_ID_PARAM = "deviceId";
    private static final String INVITE_EMAIL_PARAM = "inviteEmail";
    private static final String DEVICE_TOKEN_PARAM = "deviceToken";
    private static final String DEVICE_TYPE_PARAM = "deviceType";
    /**
     * Together with INVITE_URL_KEY, this gives the path result.inviteUrl read from the cloud's
     * JSON reply.
     */
    private static final String RESULT_KEY = "result";
    private static final String INVITE_URL_KEY = "inviteUrl";

    /**
     * Used for reads (by id, name, email, userId and paging), while userRepository handles saves,
     * deletes, counts and name existence checks.
     */
    private UserRepoService userRepoService;

    private SiteRepoService siteRepoService;

    private MailServerRepoService mailServerRepoService;

    /**
     * Receives updates of cloud-role users and the removal of verified cloud users instead of the
     * local repository.
     */
    private CloudUserService cloudUserService;

    /**
     * Supplies the device token model (token and cloud base URL) and the device id used in
     * invitations.
     */
    private DeviceTokenService deviceTokenService;

    /**
     * Gives the disaster-mode flag for a user's last visited site when building UserResultVO.
     */
    private DisasterModeService disasterModeService;

    /**
     * Receives account statistics from getAccountInfo after the local user set changes.
     */
    private UploadDataHandler uploadDataHandler;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private SiteRepository siteRepository;

    /**
     * query user info
     *
     * @param queryDataVO query param
     * @return user info
     */
    @Override
    public OperationResponse queryUsers(QueryDataVO queryDataVO) {
        //check global lock
        Lock globalReadLock = LockManager.tryGlobalReadLock();
        // A null lock means it could not be taken right now; the request answers SITE_BUSY instead
        // of waiting.
        if (globalReadLock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            // The page and page size returned to the client are read back from the Grid's query
            // data, not from the request.
            QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "admins");
            Grid grid = userRepoService.findPage(queryData);
            GridVO gridVO = buildUserGrid(grid.getTotalRows(), grid.getQueryData().getCurrentPage(),
                    grid.getQueryData().getCurrentPageSize(), grid.getData());
            return new OperationResponse(ErrorCode.OK, gridVO);
        } finally {
            // Releasing in finally frees the read lock on every return path and on exceptions.
            globalReadLock.unlock();
        }
    }

    /**
     * get current user
     *
     * @param controlType control type
     * @return current user info
     */
    @Override
    public OperationResponse getCurrentUser(ControlType controlType) {
        //check global lock
        Lock globalReadLock = LockManager.tryGlobalReadLock();
        if (globalReadLock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            // A null result covers both "no valid session" and "session account has no stored
            // record"; both map to USER_NOT_LOGIN.
            UserDO currentLoginUser = getUserByControl(controlType);
            if (currentLoginUser == null) {
                logger.warn("Current log in user not exist.");
                return new OperationResponse(ErrorCode.USER_NOT_LOGIN);
            }
            return new OperationResponse(ErrorCode.OK, toUserResultVO(currentLoginUser));
        } finally {
            globalReadLock.unlock();
        }
    }

    /**
     * add user, cloud users get an invitation mail
     *
     * @param userVO      user info
     * @param controlType control type
     * @return request result
     */
    @Override
    public OperationResponse addUser(UserVO userVO, ControlType controlType) {
        // Validation and password hashing happen before the write lock is taken, so rejected input
        // never holds it. A null result code is treated as a failure as well.
        UserDOWithErrCode userDOWithErrCode = convertUserVO(userVO);
        if (userDOWithErrCode.getResErrorCode() == null || !userDOWithErrCode.getResErrorCode().isSuccess()) {
            logger.warn("Error occurs when convert user parameters.");
            return new OperationResponse(userDOWithErrCode.getResErrorCode());
        }
        UserDO userDO = userDOWithErrCode.getUserDO();
        //check global lock
        Lock globalLock = LockManager.tryGlobalWriteLock();
        if (globalLock == null) {
            logger.warn("Failed to get gloal lock.");
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            // Empty names skip this check. Cloud users get no name in convertUserVO, only an
            // email, so the check below guards them instead.
            if (!StringUtil.isEmpty(userDO.getName()) && userRepository.existsByName(userDO.getName())) {
                logger.warn("User already exist!");
                return new OperationResponse(ErrorCode.DUPLICATE_USER_NAME);
            }
            if (UserRole.isCloudRoleCode(userDO.getRoleType())) {
                // A cloud user is found by email through findByUserId; a match counts as a
                // duplicate only if that record is also cloud-role, so a local user with the same
                // email does not block the invite.
                UserDO cloudUser = userRepoService.findByUserId(userDO.getEmail());
                if (cloudUser != null && UserRole.isCloudRoleCode(cloudUser.getRoleType())) {
                    return new OperationResponse(ErrorCode.DUPLICATE_USER_NAME);
                }
            }
            // The cap counts users of every role: with 500 records stored, any further add is
            // rejected.
            if (userRepository.count() >= 500L) {
                logger.debug("user num {} has reached maximum", userRepository.count());
                return new OperationResponse(ErrorCode.REACHED_MAX_USER_NUM);
            }

            UserDO currentLoginUser = getUserByControl(controlType);
            if (currentLoginUser == null) {
                logger.warn("Current log in user not exist.");
                return new OperationResponse(ErrorCode.USER_NOT_LOGIN);
            }
            // The new user may only receive sites the caller holds. An empty site list is rejected
            // here too, which makes get(0) below safe.
            OperationResponse checkResult = checkSitePermission(currentLoginUser, userDO);
            if (!checkResult.success()) {
                return checkResult;
            }
            // The role requested in the VO is the same code stored in userDO after conversion; the
            // caller's role must be able to manage it.
            if (!UserRole.canManage(currentLoginUser.getRoleType(), userVO.getRoleType())) {
                logger.warn("No permission to add current Role user.");
                return new OperationResponse(ErrorCode.INVALID_PERMISSION);
            }
            userDO.setCreatedTime(Calendar.getInstance().getTime());
            // The default last site is the first key. The keys came through a HashSet in
            // convertUserVO, so this is not necessarily the first site the client sent.
            userDO.setLastSite(userDO.getSiteKeys().get(0));
            userRepository.save(userDO);
        } finally {
            globalLock.unlock();
        }

        // Runs after the lock is released, because inviting means an HTTP call and a mail. The
        // user is already saved at this point, and a failed invitation does not remove the record.
        // Only the local branch reports statistics.
        if (UserRole.isCloudRoleCode(userDO.getRoleType())) {
            return inviteCloudUser(userDO.getEmail());
        } else {
            //数据统计(用户总数)
            uploadDataHandler.submitEvent(getAccountInfo(), "getUserAccounts");
            return OperationResponse.SUCCESS;
        }
    }


    /**
     * create new user
     *
     * @param userDO     user
     * @param siteKeys   authorized sites list
     * @param defaultKey default login site key
     * @return request result
     */
    @Override
    public OperationResponse createUser(UserDO userDO, List<String> siteKeys, String defaultKey) {
        // Unlike addUser, no lock is taken here, and the password arrives in plain text:
        // checkInputs validates it before it is hashed below.
        OperationResponse checkResult = checkInputs(userDO.getEmail(), userDO.getName(), userDO.getPassword());
        if (!checkResult.success()) {
            return checkResult;
        }
        if (userRepository.count() >= 500L) {
            logger.debug("user num {} has reached maximum", userRepository.count());
            return new OperationResponse(ErrorCode.REACHED_MAX_USER_NUM);
        }
        // The name check goes through existsByName, which queries userRepository.findByName.
        if (existsByName(userDO.getName())) {
            logger.warn("User {} already registered.", userDO.getName());
            return new OperationResponse(ErrorCode.DUPLICATE_USER_NAME);
        }
        //Encrypt password
        userDO.setPassword(PasswordEncryptor.hashPassword(userDO.getPassword()));
        userDO.setCreatedTime(Calendar.getInstance().getTime());
        // The default key and site list are taken from the arguments as given; nothing here checks
        // them against the site repository.
        userDO.setLastSite(defaultKey);
        userDO.setSiteKeys(siteKeys);
        userRepository.save(userDO);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userName", userDO.getName());
        // The response carries only the stored user name.
        return new OperationResponse(ErrorCode.OK, jsonObject);
    }


    /**
     * update user
     *
     * @param userName    user name
     * @param userVO      user info
     * @param controlType control type
     * @return request result
     */
    @Override
    public OperationResponse updateUserByName(String userName, UserVO userVO, ControlType controlType) {
        //Note: Validating user
        UserDOWithErrCode userDOWithErrCode = convertUserVO(userVO);
        if (userDOWithErrCode.getResErrorCode() == null || !userDOWithErrCode.getResErrorCode().isSuccess()) {
            logger.warn("Error occurs when convert user parameters.");
            return new OperationResponse(userDOWithErrCode.getResErrorCode());
        }
        // From here on, userDO's password (if any) is already hashed by convertUserVO, so it is
        // stored as is further down.
        UserDO userDO = userDOWithErrCode.getUserDO();
        //check global lock
        Lock globalLock = LockManager.tryGlobalWriteLock();
        if (globalLock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            // The path parameter is used as the record id, not the display name.
            UserDO existUser = userRepoService.findById(userName);
            if (existUser == null) {
                return new OperationResponse(ErrorCode.USER_NAME_NOT_EXIST);
            }
            UserDO currentLoginUser = getUserByControl(controlType);
            if (currentLoginUser == null) {
                logger.warn("Current log in user not exist.");
                return new OperationResponse(ErrorCode.USER_NOT_LOGIN);
            }
            // Editing oneself skips the role checks. Editing someone else requires managing both
            // the current and the requested role, so a caller can neither touch a higher role nor
            // promote someone into one.
            boolean sameUser = isSameUser(currentLoginUser, existUser);
            if (!sameUser && (!UserRole.canManage(currentLoginUser.getRoleType(), existUser.getRoleType())
                    || !UserRole.canManage(currentLoginUser.getRoleType(), userDO.getRoleType()))) {
                logger.warn("No permission to edit current Role user.");
                return new OperationResponse(ErrorCode.INVALID_PERMISSION);
            }
            if (sameUser) {
                // A self-edit changes only alert, name, password and email through mergeUser; the
                // role, sites and permissions in the request are ignored.
                return mergeUser(existUser, userDO, userVO.getToken());
            }
            //check site permission
            OperationResponse checkResult = checkSitePermission(currentLoginUser, userDO);
            if (!checkResult.success()) {
                return checkResult;
            }
            // For another user, role, sites, all-site flag, permissions and alert are replaced
            // wholesale by the request values.
            existUser.setRoleType(userDO.getRoleType());
            existUser.setSiteKeys(userDO.getSiteKeys());
            existUser.setAllSite(userDO.getAllSite());
            existUser.setPermissions(userDO.getPermissions());
            existUser.setAlert(userDO.getAlert());
            // checkSitePermission above has already rejected an empty key list, so index 0 exists.
            existUser.setLastSite(userDO.getSiteKeys().get(0));
            // Cloud accounts are handed to the cloud service with the updated privileges; the
            // name, password and email changes below apply only to local users.
            if (UserRole.isCloudRoleCode(existUser.getRoleType())) {
                return cloudUserService.updateUser(existUser);
            } else {
                // Uniqueness is checked only when the name actually changes, so keeping one's own
                // name is not reported as a duplicate.
                if (!existUser.getName().equals(userDO.getName()) && userRepository.existsByName(userDO.getName())) {
                    logger.warn("User already exist!");
                    return new OperationResponse(ErrorCode.DUPLICATE_USER_NAME);
                }
                //delete login user in session cache
                UserSessionCache.removeUser(existUser.getName());
                existUser.setName(userDO.getName());
                if (!StringUtil.isEmpty(userDO.getPassword())) {
                    // An empty password in the request keeps the stored hash.
                    existUser.setPassword(userDO.getPassword());
                }
                existUser.setEmail(userDO.getEmail());
                userRepository.save(existUser);
                //数据统计(用户总数)
                uploadDataHandler.submitEvent(getAccountInfo(), "getUserAccounts");
                return OperationResponse.SUCCESS;
            }
        } finally {
            globalLock.unlock();
        }
    }

    /**
     * delete user
     *
     * @param userName    user name
     * @param controlType control type
     * @return request result
     */
    @Override
    public OperationResponse deleteUserByName(String userName, ControlType controlType) {
        //check global lock
        Lock globalLock = LockManager.tryGlobalWriteLock();
        if (globalLock == null) {
            logger.warn("Failed to get global lock.");
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            // The lookup is by id, as in updateUserByName.
            UserDO existUser = userRepoService.findById(userName);
            if (existUser == null) {
                logger.warn("Delete user {} not exist.", userName);
                return new OperationResponse(ErrorCode.DELETE_USER_NOT_EXIST);
            }
            //Validation with control type
            UserDO currentLoginUser = getUserByControl(controlType);
            if (currentLoginUser == null) {
                logger.warn("Current log in user not exist.");
                return new OperationResponse(ErrorCode.USER_NOT_LOGIN);
            }

            // Self-deletion is refused even when the role would otherwise allow it.
            if (isSameUser(currentLoginUser, existUser)) {
                logger.warn("Cannot delete current logged in user.");
                return new OperationResponse(ErrorCode.INVALID_PERMISSION);
            }
            if (!UserRole.canManage(currentLoginUser.getRoleType(), existUser.getRoleType())) {
                logger.warn("No permission to delete current Role user.");
                return new OperationResponse(ErrorCode.INVALID_PERMISSION);
            }

            // Only verified cloud users go to the cloud service. Unverified ones, such as
            // invitations not yet accepted, fall through and are deleted locally like local users.
            if (UserRole.isCloudRoleCode(existUser.getRoleType()) && existUser.getVerified()) {
                //verified cloud users are deleted through the cloud user service
                return cloudUserService.removeCloudUser(existUser.getAccountId());
            }
            //delete login user in session cache
            UserSessionCache.removeUser(existUser.getName());
            userRepository.delete(existUser);
            //数据统计(用户总数)
            uploadDataHandler.submitEvent(getAccountInfo(), "getUserAccounts");
            return new OperationResponse(ErrorCode.OK);
        } finally {
            globalLock.unlock();
        }
    }

    /**
     * set user status
     *
     * @param userDO        user
     * @param skipSessionId skip session removal or not
     * @param controlType   control type
     * @return request result
     */
    @Override
    public OperationResponse updateUser(UserDO userDO, boolean skipSessionId, ControlType controlType) {
        // The name is the lookup key below, so this method cannot rename a user; a plain-text
        // password is validated here and hashed below.
        OperationResponse checkResult = checkInputs(userDO.getEmail(), userDO.getName(), userDO.getPassword());
        if (!checkResult.success()) {
            return checkResult;
        }
        UserDO existUser = userRepoService.findByName(userDO.getName());
        if (existUser == null) {
            logger.warn("User {} not exists.", userDO.getName());
            return new OperationResponse(ErrorCode.USER_NAME_NOT_EXIST);
        }
        if (!StringUtil.isEmpty(userDO.getPassword())) {
            existUser.setPassword(PasswordEncryptor.hashPassword(userDO.getPassword()));
        }

        boolean sessionRemoved = false;
        // When skipSessionId is true, no session is removed and sessionRemoved stays false.
        if (!skipSessionId) {
            String userName = userDO.getName();
            String currentName = null;
            //If current user is log-in user, and its Role or password has been changed,
            //after this operation, it should be removed.
            if (controlType.equals(ControlType.LOCAL_WEB) || controlType.equals(ControlType.LOCAL_APP)) {
                Subject subject = SecurityUtils.getSubject();
                currentName = (String) subject.getPrincipal();
                if (currentName == null) {
                    logger.warn("Error occurred while updating user.");
                    return new OperationResponse(ErrorCode.GENERAL_ERROR);
                }
            }
                
            // Sessions are dropped only when the role changes or a new password is given. For
            // example, the same role with an empty password keeps the sessions while email,
            // permissions and sites still change.
            if (!existUser.getRoleType().equals(userDO.getRoleType()) ||
                    !StringUtil.isEmpty(userDO.getPassword())) {
                //delete login user in session cache
                UserSessionCache.removeUser(userName);
                // Tells the caller that its own session was ended by this update.
                if (currentName != null && userName.equals(currentName)) {
                    sessionRemoved = true;
                }
            }
        }
        // The last site and all-site flag are left untouched by this method.
        existUser.setEmail(userDO.getEmail());
        existUser.setRoleType(userDO.getRoleType());
        existUser.setPermissions(userDO.getPermissions());
        existUser.setSiteKeys(userDO.getSiteKeys());
        userRepository.save(existUser);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionRemoved", sessionRemoved);
        return new OperationResponse(ErrorCode.OK, jsonObject);
    }

    /**
     * merge the information of the two users
     * @param existUserDO exist user
     * @param userDO new user info
     * @param token token
     * @return the result of merging user
     */
    @Override
    public OperationResponse mergeUser(UserDO existUserDO, UserDO userDO, String token) {
        // The alert is applied before branching, so both cloud and local users get it.
        existUserDO.setAlert(userDO.getAlert());
        if (UserRole.isCloudRoleCode(existUserDO.getRoleType())) {
            // Cloud users skip the token check and cannot change name, password or email here.
            return cloudUserService.updateUser(existUserDO);
        }

        // The token is checked against the stored name and password hash, the same pair
        // checkPassword passes to createToken.
        OperationResponse verifyRes = JwtUtil.validateToken(token, existUserDO.getName(), existUserDO.getPassword());
        if (!verifyRes.success()) {
            logger.warn("User verified false.");
            return new OperationResponse(ErrorCode.INVALID_PERMISSION);
        }
        // The name is checked only when it differs from the current one; an unchanged name is not
        // a duplicate.
        if (!existUserDO.getName().equals(userDO.getName()) && userRepository.existsByName(userDO.getName())) {
            logger.warn("User already exist!");
            return new OperationResponse(ErrorCode.DUPLICATE_USER_NAME);
        }
        existUserDO.setName(userDO.getName());
        if (!StringUtil.isEmpty(userDO.getPassword())) {
            // The new password is already hashed by convertUserVO; an empty one keeps the current
            // hash.
            existUserDO.setPassword(userDO.getPassword());
        }

        existUserDO.setEmail(userDO.getEmail());
        userRepository.save(existUserDO);
        return OperationResponse.SUCCESS;
    }

    /**
     * confirm the password of the current user and return a token
     *
     * @param userDO      user info
     * @param controlType control type
     * @param password    password
     * @return request result
     */
    @Override
    public OperationResponse checkPassword(UserDO userDO, ControlType controlType, String password) {
        // A null current user makes isSameUser return false, so the request gets
        // INVALID_PERMISSION.
        UserDO currentLoginUser = getUserByControl(controlType);
        if (!isSameUser(currentLoginUser, userDO)) {
            logger.warn("Confirm user is not current log in user.");
            return new OperationResponse(ErrorCode.INVALID_PERMISSION);
        }
        // The supplied plain text is hashed and compared with the stored hash.
        String encryptPassword = PasswordEncryptor.hashPassword(password);
        if (encryptPassword.equals(userDO.getPassword())) {
            Map userResponse = new HashMap(2);
            // The token binds the user name to the hash and is what mergeUser later expects as its
            // token argument.
            userResponse.put(TOKEN_PARAM, JwtUtil.createToken(userDO.getName(), encryptPassword));
            return new OperationResponse(ErrorCode.OK, userResponse);
        } else {
            return new OperationResponse(ErrorCode.INVALID_PASSWORD);
        }
    }


    /**
     * invite cloud user by email
     *
     * @param email email
     * @return mail sending result or errorCode
     */
    @Override
    public OperationResponse inviteCloudUser(String email) {
        // The mail server is checked before any cloud call, so no invitation URL is requested when
        // the mail could not be sent.
        MailServerDO mailServerDO = mailServerRepoService.getMailServer();
        if (mailServerDO == null || !mailServerDO.getSmtpEnable()) {
            return new OperationResponse(ErrorCode.EMAIL_SERVER_NOT_CONFIGURED);
        }

        DeviceTokenModel deviceTokenModel = deviceTokenService.getDeviceTokenModel();
        if (deviceTokenModel == null) {
            logger.warn("Failed to get local device token.");
            return new OperationResponse(ErrorCode.CLOUD_ERROR_DEVICE_TOKEN_NOT_EXIST);
        }
        // Four parameters are sent: device id, invited email, device token and controller type.
        String deviceId = deviceTokenService.getDeviceId();
        Map<String, String> params = new HashMap<>(4);
        params.put(DEVICE_ID_PARAM, deviceId);
        params.put(INVITE_EMAIL_PARAM, email);
        params.put(DEVICE_TOKEN_PARAM, deviceTokenModel.getDeviceToken());
        params.put(DEVICE_TYPE_PARAM, CloudHttpHelper.getControllerType());
        String inviteUrl;
        // The endpoint is the cloud base URL from the token model joined with the fixed invite
        // path.
        String url = deviceTokenModel.getCloudUrl() + ProxyConstants.REGISTER_ADMIN_INVITE_PATH;
        try {
            JSONObject jsonObject = CloudHttpHelper.postJson(url, params);
            if (jsonObject == null) {
                return new OperationResponse(ErrorCode.CLOUD_USER_ADD_FAILED);
            }
            // The reply is expected to look like {"result":{"inviteUrl":"..."}}. A missing key
            // makes org.json throw JSONException, which maps to CLOUD_ERROR_WRONG_RESPONSE.
            inviteUrl  = jsonObject.getJSONObject(RESULT_KEY).getString(INVITE_URL_KEY);
            if (StringUtil.isEmpty(inviteUrl)) {
                return new OperationResponse(ErrorCode.CLOUD_USER_ADD_FAILED);
            }
        } catch (IOException e) {
            // IOException from the HTTP call is reported as a proxy connection failure; other
            // exceptions are logged and reported as an add failure.
            return  new OperationResponse(ErrorCode.CLOUD_PROXY_CONN_FAILED);
        } catch (JSONException e) {
            return  new OperationResponse(ErrorCode.CLOUD_ERROR_WRONG_RESPONSE);
        } catch (Exception e) {
            logger.warn("Unexpected Error Occured.", e);
            return new OperationResponse(ErrorCode.CLOUD_USER_ADD_FAILED);
        }
        return sendInviteMail(email, inviteUrl);
    }


    /**
     * Create a verify code for the user and build the link parameters.
     *
     * @param email  user email
     * @param userId Optional account id for invitation.
     * @return link parameters, or null if the email does not match a user
     */
    @Override
    public String createVerifyLink(String email, String userId) {
        // existsByEmail also returns false for a null email, so a null email yields null here.
        if (!existsByEmail(email)) {
            logger.warn("Email {} not exists.", email);
            return null;
        }
        UserDO userDO;
        StringBuilder sb = new StringBuilder();
        sb.append("email=").append(email);
        if (!StringUtil.isEmpty(userId)) {
            userDO = userRepoService.findById(userId);
            // With a userId, the record must exist and carry exactly this email; otherwise no link
            // is made.
            if (userDO == null || !email.equals(userDO.getEmail())) {
                logger.warn("Email {} not match.", email);
                return null;
            }
            sb.append("&userId=").append(userId);
        } else {
            userDO = userRepoService.findByEmail(email);
        }
        // Each call stores a fresh code and expiry, replacing earlier ones, so only the newest
        // link verifies.
        String encryptStr = generateVerifyCode(userDO.getName());
        Date verifyOutDate = getVerifyExpireDate();
        userDO.setVerifyOutDate(verifyOutDate);
        userDO.setVerifyCode(encryptStr);
        userRepository.save(userDO);
        sb.append("&c=").append(encryptStr);
        return sb.toString();
    }

    /**
     * Verify a link by its verify code
     *
     * @param email  user email
     * @param code   verify code
     * @param userId Optional account id for invitation.
     * @return operate result
     */
    @Override
    public OperationResponse verifyLink(String email, String code, String userId) {
        // Every rejection uses GENERAL_ERROR with a message; only expiry gets its own text.
        if (email == null || code == null) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR,
                    "The link is invalid.", null);
        }
        UserDO userDO;
        // The user is found the same way createVerifyLink found it: by id with a matching email,
        // or by email alone.
        if (!StringUtil.isEmpty(userId)) {
            userDO = userRepoService.findById(userId);
            if (userDO == null || !email.equals(userDO.getEmail())) {
                return new OperationResponse(ErrorCode.GENERAL_ERROR,
                        "The link is invalid.", null);
            }
        } else {
            userDO = userRepoService.findByEmail(email);
        }
        if (userDO == null) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR,
                    "The link is invalid.", null);
        }
        // A user with no code or no expiry stored has no outstanding link.
        if (userDO.getVerifyCode() == null || userDO.getVerifyOutDate() == null) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR,
                    "The link is invalid.", null);
        }
        Date now = Calendar.getInstance().getTime();
        // Expiry is checked before the code, so an expired link with a wrong code reports "out of
        // date". For example, a link made at 10:00 with expiry 10:00 the next day fails from
        // 10:00:01 that day.
        if (now.after(userDO.getVerifyOutDate())) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR,
                    "The link is out of date.", null);
        }
        // The code must match exactly. Success does not clear the code, so the link keeps
        // verifying until it expires or is replaced.
        if (!code.equals(userDO.getVerifyCode())) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR,
                    "The link is invalid.", null);
        }
        return new OperationResponse(ErrorCode.OK,
                "The link is verified.", null);
    }

    /**
     * Update the verify code of an existing user
     *
     * @param userDO user info
     * @return operate result
     */
    @Override
    public OperationResponse updateVerifyCode(UserDO userDO) {
        if (userDO == null) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR,
                    "Illegal parameter.", null);
        }
        // Existence is checked through userRepository, while the record is then loaded through
        // userRepoService by the same name.
        if (!existsByName(userDO.getName())) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR,
                    String.format(Locale.ROOT, "User %s not exists.", userDO.getName()), null);
        }
        UserDO existUser = userRepoService.findByName(userDO.getName());
        // The code and expiry are copied as given; null values clear an outstanding link.
        existUser.setVerifyCode(userDO.getVerifyCode());
        existUser.setVerifyOutDate(userDO.getVerifyOutDate());
        userRepository.save(existUser);
        return new OperationResponse(ErrorCode.OK,
                String.format(Locale.ROOT, "User %s was updated.", userDO.getName()), null);
    }

    /**
     * judge whether a user with the email exists
     *
     * @param email user email
     * @return true or false
     */
    @Override
    public boolean existsByEmail(String email) {
        // A null email returns false without a query.
        if (email != null) {
            return userRepoService.findByEmail(email) != null;
        }
        return false;
    }


    /**
     * judge whether a user with the name exists
     *
     * @param name user name
     * @return true or false
     */
    @Override
    public boolean existsByName(String name) {
        return userRepository.findByName(name) != null;
    }

    /**
     * count users
     *
     * @return number of users
     */
    @Override
    public long countUsers() {
        return userRepository.count();
    }

    /**
     * save user info
     *
     * @param userDO user info
     */
    @Override
    public void saveUserInfo(UserDO userDO) {
        // Stores the record as given, with no validation, hashing or locking.
        userRepository.save(userDO);
    }

    /**
     * get account statistics
     *
     * @return UserAccountDTO
     */
    @Override
    public UserAccountDTO getAccountInfo() {
        //check global lock
        Lock globalReadLock = LockManager.tryGlobalReadLock();
        // When the read lock is busy, this returns null rather than an error response.
        if (globalReadLock == null) {
            return null;
        }
        try {
            UserAccountDTO userAccountDTO = new UserAccountDTO();
            // The map holds one entry per UserRole label with that role's count; the total is
            // counted separately over all users.
            Map<String, Integer> accounts = new HashMap<>(8);
            for (UserRole role : UserRole.values()) {
                accounts.put(role.getLabel(),
                        userRepository.countByRoleType(role.getCode()));
            }
            userAccountDTO.setTotal(countUsers());
            userAccountDTO.setAccounts(accounts);
            return userAccountDTO;
        } finally {
            //release lock
            globalReadLock.unlock();
        }
    }


    private GridVO<UserResultVO> buildUserGrid(long total, int page, int pageSize, List<UserDO> userDOList) {
        // The total, page and page size are set even when the page has no rows; data is then left
        // unset.
        GridVO<UserResultVO> gridVO = new GridVO(total, page, pageSize);
        if (CollectionUtils.isEmpty(userDOList)) {
            return gridVO;
        }
        List<UserResultVO> userResultVOList = new ArrayList<>();
        for (UserDO userDO : userDOList) {
            userResultVOList.add(toUserResultVO(userDO));
        }
        gridVO.setData(userResultVOList);
        return gridVO;
    }


    private UserResultVO toUserResultVO(UserDO userDO) {
        if (userDO == null) {
            return null;
        }
        UserResultVO userResultVO = new UserResultVO();
        // Matching properties are copied first; the fields set below override or add to them.
        BeanUtils.copyProperties(userDO, userResultVO);
        if (UserRole.isCloudRoleCode(userDO.getRoleType())) {
            // Cloud users are shown by their email, since that is their identity.
            userResultVO.setName(userDO.getEmail());
        }
        // type: local is 0, and cloud is 1
        userResultVO.setType(UserRole.isCloudRoleCode(userDO.getRoleType().intValue()) ? 1 : 0);
        // The UI flags are derived from the permission strings; the license flag is set only when
        // licensing is supported, otherwise it keeps its default.
        userResultVO.setAdopt(userDO.getPermissions().contains(DeviceEnums.ADOPT.getValue()));
        userResultVO.setManage(userDO.getPermissions().contains(DeviceEnums.MANAGE.getValue()));
        if (OmadacType.isLicenseSupported()) {
            userResultVO.setLicense(userDO.getPermissions().contains(DeviceEnums.LICENSE.getValue()));
        }
        PrivilegeResultVO privilegeResultVO = new PrivilegeResultVO();
        List<SiteVO> userSiteVOs = new ArrayList<>();
        // getUserSites reloads the user from the repository and resolves its site keys to sites.
        List<SiteDO> userSiteDOs = getUserSites(userDO);
        if (!CollectionUtils.isEmpty(userSiteDOs)) {
            SiteVO siteVO;
            for (SiteDO siteDO : userSiteDOs) {
                siteVO = new SiteVO();
                siteVO.setName(siteDO.getName());
                siteVO.setKey(siteDO.getKey());
                userSiteVOs.add(siteVO);
            }
        }
        // Sites are sorted by name for display.
        userSiteVOs.sort(Comparator.comparing(SiteVO::getName));
        privilegeResultVO.setSites(userSiteVOs);
        privilegeResultVO.setLastVisited(userDO.getLastSite());
        privilegeResultVO.setAll(userDO.getAllSite());
        userResultVO.setPrivilege(privilegeResultVO);
        // The disaster-mode flag is taken for the user's last visited site.
        userResultVO.setDisaster(disasterModeService.getDisasterMode(userDO.getLastSite()));
        return userResultVO;
    }


    /**
     * get site list
     *
     * @return site info
     */
    private List<SiteDO> getUserSites(UserDO userDO) {
        // Cloud users are reloaded by email through findByUserId and local users by name; if no
        // record is found, the result is an empty list.
        UserDO existUser;
        if (UserRole.isCloudRoleCode(userDO.getRoleType())) {
            existUser = userRepoService.findByUserId(userDO.getEmail());
        } else {
            // 本地用户已知用户名
            existUser = userRepoService.findByName(userDO.getName());
        }
        List<SiteDO> userSiteList = new ArrayList<>();
        if (existUser == null) {
            return userSiteList;
        }
        List<String> siteKeys = existUser.getSiteKeys();
        if (!CollectionUtils.isEmpty(siteKeys)) {
            for (String key : siteKeys) {
                // Keys whose site no longer exists are skipped, so deleted sites drop out of the
                // list.
                SiteDO siteDO = siteRepository.findByKey(key);
                if (siteDO != null) {
                    userSiteList.add(siteDO);
                }
            }
        }
        return userSiteList;
    }


    /**
     * convert user params
     *
     * @param userVO user params
     * @return UserDO with result code
     */
    private UserDOWithErrCode convertUserVO(UserVO userVO) {
        // On failure, the empty UserDO comes back with the error code; callers must check the code
        // before using the user.
        UserDO userDO = new UserDO();
        ErrorCode res = ErrorCode.OK;
        // An unknown role code is rejected before any other field is read.
        UserRole controllerModeCheck = UserRole.fromCode(userVO.getRoleType());
        if (controllerModeCheck == null) {
            res = ErrorCode.INVALID_REQUEST_PARAMS;
            return new UserDOWithErrCode(userDO, res);
        }

        if (UserRole.isCloudRoleCode(userVO.getRoleType())) {
            // A cloud user's name must be a valid account email. It becomes the email, with no
            // name or password stored, and the user starts unverified until the invitation is
            // accepted.
            if (!EmailValidator.isValidAccountEmail(userVO.getName())) {
                return new UserDOWithErrCode(userDO, ErrorCode.INVALID_USER_NAME);
            }
            //A cloud user's name is its email.
            //Set verify to false when creating.
            userDO.setEmail(userVO.getName());
            userDO.setVerified(false);
        } else {
            String password = userVO.getPassword();
            // A local password is optional; when present, it is validated as plain text and hashed
            // below.
            if (!StringUtil.isEmpty(password) && !EmailValidator.isValidPassword(password)) {
                return new UserDOWithErrCode(userDO, ErrorCode.INVALID_PASSWORD);
            }
            // A local email is optional, but if given it must be valid.
            if (!StringUtil.isEmpty(userVO.getEmail())) {
                if (!EmailValidator.isValidEmail(userVO.getEmail())) {
                    return new UserDOWithErrCode(userDO, ErrorCode.INVALID_EMAIL);
                } else {
                    userDO.setEmail(userVO.getEmail());
                }
            }
            userDO.setName(userVO.getName());
            if (!StringUtil.isEmpty(password)) {
                userDO.setPassword(PasswordEncryptor.hashPassword(password));
            }
            //Set verify to true when creating.
            userDO.setVerified(true);
        }

        userDO.setAlert(userVO.getAlert());
        userDO.setRoleType(controllerModeCheck.getCode());
        // Permissions depend on the role; see getUserPermissions.
        userDO.setPermissions(getUserPermissions(userVO));
        UserPrivilegeVO privilegeVO = userVO.getPrivilege();
        userDO.setAllSite(privilegeVO.getAll());
        List<SiteVO> siteList = privilegeVO.getSites();
        // The HashSet removes duplicate keys, for example s1, s1, s2 becomes two keys, but the
        // resulting order is not the request order.
        Set<String> siteKeySet = new HashSet<>();
        siteList.forEach(s -> siteKeySet.add(s.getKey()));
        userDO.setSiteKeys(new ArrayList<>(siteKeySet));
        userDO.setAllSite(privilegeVO.getAll());

        return new UserDOWithErrCode(userDO, res);
    }

    /**
     * get user permissions
     *
     * @param userVO user info
     * @return {@code Set<String>} permissions
     */
    private Set<String> getUserPermissions(UserVO userVO) {
        // An unknown role gets an empty permission set.
        Set<String> permissions = new HashSet<>(8);
        UserRole controllerModeCheck = UserRole.fromCode(userVO.getRoleType());
        if (controllerModeCheck == null) {
            return permissions;
        }
        // SYSTEM_ADMIN and CLOUD_ADMIN get a set built from the adopt, manage and license flags in
        // the request; every other role gets its fixed set.
        switch (controllerModeCheck) {
            case SYSTEM_ADMIN:
            case CLOUD_ADMIN:
                return UserRole.getPermissionsWithOptions(userVO.getAdopt(),
                        userVO.getManage(), userVO.getLicense());
            default: {
                return UserRole.getPermissions(controllerModeCheck);
            }
        }
    }

    /**
     * check input parameters
     *
     * @param email    email
     * @param name     user name
     * @param password user password
     * @return true-pass
     */
    private OperationResponse checkInputs(String email, String name, String password) {
        // A null email skips the email check; the name must match USER_NAME_PATTERN; an empty
        // password is allowed.
        if (email != null && !EmailValidator.isValidEmail(email)) {
            logger.warn("Invalid email address {} .", email);
            return new OperationResponse(ErrorCode.INVALID_EMAIL);
        }
        if (!RegexPatterns.USER_NAME_PATTERN.matcher(name).matches()) {
            logger.warn("Invalid user name {}.", name);
            return new OperationResponse(ErrorCode.INVALID_USER_NAME);
        }

        if (!StringUtil.isEmpty(password) && !EmailValidator.isValidPassword(password)) {
            logger.warn("Invalid password for {}.", name);
            return new OperationResponse(ErrorCode.INVALID_PASSWORD);
        }
        logger.debug("User {} is valid.", name);
        return OperationResponse.SUCCESS;
    }

    /**
     * get user from session cache
     *
     * @param controlType ControlType
     * @return current user
     */
    @Override
    public UserDO getUserByControl(ControlType controlType) {
        // Remote proxy requests use the SessionCache session and its account email, looked up by
        // userId. Local requests use the Shiro principal and session id, checked against
        // UserSessionCache and then looked up by name or email. Any other control type yields
        // null.
        switch (controlType) {
            case REMOTE_PROXY_APP:
            case REMOTE_PROXY_WEB: {
                if (SessionCache.isNotLoggedIn(SessionCache.getSessionId())) {
                    logger.warn("No user has Logged in yet.");
                    return null;
                }
                String name = SessionCache.getAccountEmail();
                if (StringUtil.isEmpty(name)) {
                    return null;
                }
                //cloud account local info
                return userRepoService.findByUserId(name);
            }
            case LOCAL_WEB:
            case LOCAL_APP: {
                Subject subject = SecurityUtils.getSubject();
                String sessionId = (String) subject.getSession().getId();
                String userName = (String) subject.getPrincipal();
                if (StringUtil.isEmpty(userName)
                        || UserSessionCache.isSessionInvalid(userName, sessionId)) {
                    logger.warn("No user has Logged in yet.");
                    return null;
                }
                return userRepoService.findByNameOrEmail(userName);
            }
            default:
                logger.warn("Unexpected error occured.");
                return null;
        }
    }

    /**
     * Cloud users are compared by account id and local users by name; a cloud user and a local
     * user never count as the same, even with equal emails.
     */
    private boolean isSameUser(UserDO user1, UserDO user2) {
        if (user1 == null || user2 == null) {
            return false;
        }

        if (UserRole.isCloudRoleCode(user1.getRoleType())
                && UserRole.isCloudRoleCode(user2.getRoleType())) {
            return user1.getAccountId().equals(user2.getAccountId());
        }

        if (!UserRole.isCloudRoleCode(user1.getRoleType())
                && !UserRole.isCloudRoleCode(user2.getRoleType())) {
            return user1.getName().equals(user2.getName());
        }
        return false;
    }

    /**
     * send invite mail
     *
     * @param email  email
     * @param inviteUrl inviteUrl
     * @return result, no error code or error code
     */
    private OperationResponse sendInviteMail(String email, String inviteUrl) {
        // The mail server settings are re-read and copied into a MailServer for the sender; the
        // response from send is returned as the invite result.
        MailServerDO mailServerDO = mailServerRepoService.getMailServer();
        if (mailServerDO == null || !mailServerDO.getSmtpEnable()) {
            return new OperationResponse(ErrorCode.EMAIL_SERVER_NOT_CONFIGURED);
        }

        MailInfo mailInfo = new MailInfo(email,
                getInviteSubject(), buildInviteBody(email, inviteUrl));
        MailService sender = new MailSenderImpl();
        MailServer server = new MailServer();
        BeanUtils.copyProperties(mailServerDO, server);
        sender.testConnection(server);
        return sender.send(mailInfo);
    }

    /**
     * The subject is fixed text.
     */
    private String getInviteSubject() {
        return "[Omada] Omada SDN Controller Invitation.";
    }

    /**
     * The plain-text body contains the invitee's email and the cloud invite URL. The seven-day
     * validity it states is not checked anywhere in this class.
     */
    private String buildInviteBody(String email, String inviteUrl) {
        return "Hi " + email + "\n" +
                " I have invited you to access the Omada Controller.\n" +
                " To accept the invitation, please click the following link:\n" +
                inviteUrl +
                "\n\nNote: If you do not have a TP-Link Account yet, " +
                "please register one with this email first and then click the button above to accept invitation.\n\n" +
                "Please accept the invitation before it expires. The invitation is valid for 7 days.\n";
    }

    /**
     * check SitePermission
     *
     * @param existUserDO  edit user
     * @param newUserDO user needs to be compared
     * @return result, no error code or error code
     */
    private OperationResponse checkSitePermission(UserDO existUserDO,
                                                  UserDO newUserDO) {
        //check All site permission
        if (!existUserDO.getAllSite() && newUserDO.getAllSite()) {
            // A caller without all-site access cannot grant all-site access.
            return new OperationResponse(ErrorCode.INVALID_PERMISSION);
        }
        //check site permission
        List<String> existSiteKeys = existUserDO.getSiteKeys();
        List<String> newSiteKeys = newUserDO.getSiteKeys();
        // At least one site key is required even when all-site access is granted.
        if (CollectionUtils.isEmpty(newSiteKeys)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        // The new keys must be a subset of the caller's keys. For example, a caller holding A and
        // B cannot grant A and C.
        if (!existSiteKeys.containsAll(newSiteKeys)) {
            logger.warn("Edited user cannot have over " +
                    "its editor's siteKey permissions.");
            return new OperationResponse(ErrorCode.INVALID_PERMISSION);
        }
        for (String siteKey : newSiteKeys) {
            // Each requested key must also name an existing site.
            if (!siteRepoService.isSiteExists(siteKey)) {
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * get expire date for verify
     * @return expire date
     */
    private Date getVerifyExpireDate() {
        // Adds 24 hours to now: a link created at 09:30 expires at 09:30 the next day.
        Calendar calendar = Calendar.getInstance();
        //expire duration is 24 hour
        calendar.add(Calendar.HOUR, 24);
        return calendar.getTime();
    }

    private String generateVerifyCode(String userName) {
        // The code is the hex hash of the user name joined to a random UUID, so repeated calls for
        // one user give different codes.
        String randomStr = UUID.randomUUID().toString();
        String baseStr = userName + ":" +randomStr;
        return HashUtil.hashHex(baseStr);
    }

    /*------------Setter Zone-----------------*/
    public void setUserRepoService(UserRepoService userRepoService) {
        this.userRepoService = userRepoService;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setMailServerRepoService(MailServerRepoService mailServerRepoService) {
        this.mailServerRepoService = mailServerRepoService;
    }

    public void setCloudUserService(CloudUserService cloudUserService) {
        this.cloudUserService = cloudUserService;
    }

    public void setDeviceTokenService(DeviceTokenService deviceTokenService) {
        this.deviceTokenService = deviceTokenService;
    }

    public void setDisasterModeService(DisasterModeService disasterModeService) {
        this.disasterModeService = disasterModeService;
    }

    public void setUploadDataHandler(UploadDataHandler uploadDataHandler) {
        this.uploadDataHandler = uploadDataHandler;
    }

    /*------------Setter Zone end-----------------*/

    @KeepClass
    class UserDOWithErrCode {
        /**
         * Carries the converted user and its result code; the user is complete only when the code
         * is OK.
         */
        private UserDO userDO;
        private ErrorCode resErrorCode;

        public UserDOWithErrCode(UserDO userDO, ErrorCode resErrorCode) {
            this.userDO = userDO;
            this.resErrorCode = resErrorCode;
        }
        public void setUserDO(UserDO userDO) {
            this.userDO = userDO;
        }
        public void setResErrorCode(ErrorCode resErrorCode) {
            this.resErrorCode = resErrorCode;
        }
        public UserDO getUserDO() {
            return userDO;
        }
        public ErrorCode getResErrorCode() {
            return resErrorCode;
        }
    }

}
