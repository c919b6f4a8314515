/*
 * Shiro realm for hotspot operators, used only for HotspotToken logins. Authentication loads the
 * operator by name from HotspotOperatorRepository and hands the stored name and password to Shiro
 * for credential matching. Authorization only confirms that the operator still exists.
 */
package com.jaltatia.omada.service.security;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;
import com.jaltatia.omada.domain.repository.omada.user.HotspotOperatorRepository;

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
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class HotspotRealm extends AuthorizingRealm {
    private static final Logger logger = LoggerFactory.getLogger(HotspotRealm.class);

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        // Principals from other realms are ignored; an empty result means this realm grants
        // nothing.
        Collection<String> collection = principals.fromRealm(this.getName());
        if (collection.isEmpty()) {
            return null;
        }

        String username = collection.iterator().next();

        logger.debug("hotspot authorization: {}", username);

        HotspotOperatorDO operatorDO = loadOperator(username);

        // A found operator gets a non-null but empty info object. This realm therefore grants no
        // roles or permissions of its own.
        if (null != operatorDO) {
            return new SimpleAuthorizationInfo();
        }

        return null;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
        // The cast holds because supports admits only HotspotToken.
        HotspotOperatorDO hotspotOperatorDO = loadOperator(((HotspotToken)token).getUsername());
        // Null tells Shiro that no account matched the submitted name.
        if (hotspotOperatorDO == null) {
            return null;
        }
        // The stored name and password become the principal and credentials. The configured
        // credentials matcher compares them with the token's password.
        return new SimpleAuthenticationInfo(hotspotOperatorDO.getName(), hotspotOperatorDO.getPassword(), getName());
    }

    @Override
    public boolean supports(AuthenticationToken token) {
        return token instanceof HotspotToken;
    }

    @Override
    public String getName() {
        return "hotspotRealm";
    }

    /**
     * Field-injected by Spring; loadOperator dereferences it once the username is non-null.
     */
    @Autowired
    private HotspotOperatorRepository hotspotOperatorRepository;

    private HotspotOperatorDO loadOperator(String username) {
        // A null username returns no operator without querying the repository.
        if (null == username) {
            return null;
        }
        return hotspotOperatorRepository.findByName(username);
    }
}
