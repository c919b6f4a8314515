/*
 * Shiro realm that answers authentication from the submitted token alone and authorization from
 * the stored user record. Authentication never reads the repository; it returns the
 * CloudbaseToken's own username and password as the account info. Authorization takes the
 * principal this realm contributed, loads that user through the injected UserRepoService, and
 * grants one role label plus the user's permission strings. The repository must be set through its
 * setter before any authorization check runs.
 */
package com.jaltatia.omada.service.security;

import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.manager.repository.user.UserRepoService;

import java.util.Collection;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class CloudbaseRealm extends AuthorizingRealm {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken) throws AuthenticationException {
        // The cast requires a CloudbaseToken here; this realm does not override supports, so
        // nothing narrows the token type before this point.
        CloudbaseToken token = (CloudbaseToken)authcToken;
        // Credentials come from the token itself, with its char array turned into a String. The
        // realm name ties the principal to this realm for later fromRealm lookups.
        return new SimpleAuthenticationInfo(token.getUsername(), String.valueOf(token.getPassword()),getName());
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        logger.debug("cloudbase realm , authorization.");
        // Only principals recorded under this realm's name count. A login made through another
        // realm gives an empty collection and so no authorization info.
        Collection<String> collection = principals.fromRealm(this.getName());
        if (collection.isEmpty()) {
            return null;
        }
        // Only the first principal is used as the username.
        String username = collection.iterator().next();
        UserDO udo = loadUser(username);
        if (udo != null) {
            SimpleAuthorizationInfo simpleAuthorizationInfo = new SimpleAuthorizationInfo();
            // The numeric role code is mapped to its label, so the user gets exactly one role.
            simpleAuthorizationInfo.addRole(UserRole.getLabelByCode(udo.getRoleType()));
            simpleAuthorizationInfo.addStringPermissions(udo.getPermissions());
            return simpleAuthorizationInfo;
        }
        return null;
    }

    private UserDO loadUser(String username) {
        if (username == null) {
            return null;
        }
        return userRepoService.findByName(username);
    }

    @Override
    public String getName() {
        // Must equal CloudbaseToken.getRealmName and the name stored with the principals, or
        // fromRealm finds nothing.
        return "cloudbaseRealm";
    }

    private UserRepoService userRepoService;

    /**
     * Setter injection, kept by the class annotation. loadUser dereferences this field without a
     * null check.
     */
    public void setUserRepoService(UserRepoService userRepoService) {
        this.userRepoService = userRepoService;
    }
}
