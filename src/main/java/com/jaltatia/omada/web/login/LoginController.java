/*
 * Two login endpoints share one flow: parse the JSON body, authenticate through the current Shiro
 * subject, record the session's role, permissions and sites in the session stores, and reply with
 * an OperationResponse as UTF-8 JSON. User login checks the name in the repository before Shiro
 * and replies with the role type; hotspot login leaves every check to Shiro and replies with plain
 * success. Refusals are replies too, with an error code in the body.
 */
package com.jaltatia.omada.web.login;

import com.jaltatia.omada.common.access.HotspotOperatorParams;
import com.jaltatia.omada.common.access.LoginEndpoints;
import com.jaltatia.omada.common.constant.LoginKeys;
import com.jaltatia.omada.common.constant.Privilege;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.user.HotspotOperatorRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.cache.session.SessionPermissionStore;
import com.jaltatia.omada.manager.cache.session.SessionRoleStore;
import com.jaltatia.omada.service.security.HotspotToken;
import com.jaltatia.omada.web.jackson.CustomObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Login of local users (UserRealm) and of hotspot operators (HotspotRealm). A login opens the
 * servlet session whose cookie later requests send back; the session caches that the permission
 * handlers, the login status and the websocket read are filled here: users by name in
 * SessionRoleStore (UserSessionCache, LocalWebPermissionCache), the session by id in SessionCache,
 * operators by name in SessionPermissionStore (LoginSessionCache) and, as users, in SessionRoleStore
 * and SessionCache.
 */
@Controller
@KeepClassNameAndSetter
public class LoginController {

    private static final Logger logger = LoggerFactory.getLogger(LoginController.class);

    /**
     * Key of the password in the JSON form; the user name's key comes from LoginKeys.
     */
    private static final String PASSWORD_KEY = "password";

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private SiteRepository siteRepository;

    @Autowired
    private HotspotOperatorRepository hotspotOperatorRepository;

    /**
     * Set through setObjectMapper, not autowired like the repositories.
     */
    private CustomObjectMapper objectMapper;

    @RequestMapping(path = LoginEndpoints.login, method = RequestMethod.POST)
    public void login(@RequestBody(required = false) String body, HttpServletResponse response) throws IOException {
        Map<?, ?> params = readParams(body);
        String name = (String) params.get(LoginKeys.USERNAME_KEY);
        String password = (String) params.get(PASSWORD_KEY);

        // A missing name gives null and is refused as an unknown user without a lookup.
        UserDO user = name == null ? null : userRepository.findByName(name);
        if (user == null) {
            logger.warn("Login refused, unknown user {}.", name);
            write(response, new OperationResponse(ErrorCode.LOGIN_FAILED_USER_NOT_EXIST));
            return;
        }
        Subject subject = SecurityUtils.getSubject();
        try {
            // The repository check above only picks the error code; the password is checked by
            // subject.login. A wrong password gives INVALID_PASSWORD, an unknown name
            // LOGIN_FAILED_USER_NOT_EXIST.
            subject.login(new UsernamePasswordToken(name, password));
        } catch (AuthenticationException e) {
            logger.warn("Login refused, incorrect password for {}.", name);
            write(response, new OperationResponse(ErrorCode.INVALID_PASSWORD));
            return;
        }

        // After a successful login getSession returns the subject's session; its id is cast to
        // String, and the stores are keyed by that string.
        String sessionId = (String) subject.getSession().getId();
        // getLabelByCode turns the stored role type code into the role name the stores hold.
        String role = UserRole.getLabelByCode(user.getRoleType());
        // A user with allSite set gets the keys of every site the repository holds at login; sites
        // added afterwards are not added to this session by this code.
        List<String> siteKeys = Boolean.TRUE.equals(user.getAllSite()) ? allSiteKeys() : user.getSiteKeys();

        fillSession(name, sessionId, role, user.getPermissions(), siteKeys, user.getLastSite());

        logger.info("User {} logged in.", name);
        // The reply's only data is the user's role type code under roleType.
        write(response, new OperationResponse(ErrorCode.OK, Collections.singletonMap("roleType", user.getRoleType())));
    }

    @RequestMapping(path = LoginEndpoints.hotspotLogin, method = RequestMethod.POST)
    public void hotspotLogin(@RequestBody(required = false) String body, HttpServletResponse response) throws IOException {
        Map<?, ?> params = readParams(body);
        String name = (String) params.get(LoginKeys.USERNAME_KEY);
        String password = (String) params.get(PASSWORD_KEY);

        // The operator record is looked up before authentication but used only after it succeeds,
        // for its site keys and last site.
        HotspotOperatorDO operator = name == null ? null : hotspotOperatorRepository.findByName(name);
        Subject subject = SecurityUtils.getSubject();
        try {
            // Every AuthenticationException gives the one code HOT_SPOT_LOGIN_AUTH_FAIL, so an
            // unknown name and a wrong password get the same reply.
            subject.login(new HotspotToken(name, password));
        } catch (AuthenticationException e) {
            logger.warn("Hotspot login refused for {}.", name);
            write(response, new OperationResponse(ErrorCode.HOT_SPOT_LOGIN_AUTH_FAIL));
            return;
        }

        String sessionId = (String) subject.getSession().getId();
        // Operators are also kept by name in SessionPermissionStore with their site keys, apart
        // from the entries fillSession writes.
        SessionPermissionStore.addSessionId(name, sessionId);
        SessionPermissionStore.setSitePermissions(name, operator.getSiteKeys());
        // The permission handlers and the operator service read the session by name in
        // SessionRoleStore, as for a user: an operator reads and writes the hotspot of its sites.
        fillSession(name, sessionId, HotspotOperatorParams.hotspotOperatorValue,
                new HashSet<>(Arrays.asList(Privilege.READ.getApiName(), Privilege.WRITE.getApiName())),
                operator.getSiteKeys(), operator.getLastSite());

        logger.info("Hotspot operator {} logged in.", name);
        write(response, OperationResponse.SUCCESS);
    }

    /**
     * The session by name in SessionRoleStore and by id in SessionCache: its role name, permissions,
     * sites and last site, as the permission handlers, the login status, the logs and the websocket read them.
     */
    private static void fillSession(String name, String sessionId, String role, Set<String> permissions, List<String> siteKeys,
            String lastSite) {
        // The name-keyed and id-keyed entries get the same role, permissions and sites, so lookups
        // by either key agree.
        SessionRoleStore.setRoleName(name, role);
        SessionCache.setRole(sessionId, role);
        SessionRoleStore.addSessionId(name, sessionId);
        SessionRoleStore.addPermissions(name, permissions);
        SessionRoleStore.setSitePermissions(name, siteKeys);

        // Only the id-keyed entry holds the last site.
        SessionCache.setPermissions(sessionId, permissions);
        SessionCache.setSiteKeys(sessionId, siteKeys);
        SessionCache.setLastSite(sessionId, lastSite);
    }

    /**
     * Reads every site from the repository; with none the list is empty.
     */
    private List<String> allSiteKeys() {
        List<String> siteKeys = new ArrayList<>();
        for (SiteDO site : siteRepository.findAll()) {
            siteKeys.add(site.getKey());
        }
        return siteKeys;
    }

    /**
     * The login form is a JSON object; a missing or unreadable body reads as no fields.
     */
    private Map<?, ?> readParams(String body) {
        if (body == null) {
            return Collections.emptyMap();
        }
        try {
            // JSON that is not an object, such as an array, also fails here and reads as no
            // fields.
            return objectMapper.readValue(body, Map.class);
        } catch (IOException e) {
            logger.debug("Unreadable login form.", e);
            return Collections.emptyMap();
        }
    }

    private void write(HttpServletResponse response, OperationResponse operationResponse) throws IOException {
        // No status is set here, so success and refusal differ only in the body's error code.
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        objectMapper.writeValue(response.getOutputStream(), operationResponse);
    }

    public void setObjectMapper(CustomObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }
}
