/*
 * Shiro realm backed by UserRepository for both steps. Authentication loads the user by the
 * token's username and supplies the stored name and password for Shiro to match. Authorization
 * reloads the same user to grant its role label and permission strings. It does not override
 * getName, so the inherited realm name tags its principals and is what fromRealm filters on.
 */
package com.jaltatia.omada.service.security;

import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;

import java.util.Collection;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class UserRealm extends AuthorizingRealm {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken) throws AuthenticationException {
		// The cast accepts any UsernamePasswordToken, including its CloudbaseToken and
		// HotspotToken subclasses.
		UserDO udo = loadUser(((UsernamePasswordToken)authcToken).getUsername());
		// An unknown name returns null, which Shiro reports as no account found.
		if (udo == null) {
			return null;
		}
		// The principal is the stored name, not the typed one, so authorization looks up exactly
		// that value.
		return new SimpleAuthenticationInfo(udo.getName(), udo.getPassword(), getName());
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		logger.debug("user realm , authorization.");
		
		Collection<String> collection = principals.fromRealm(this.getName());
		if (collection.isEmpty()) {
			return null;
		}

		// Only the first principal from this realm is treated as the username.
		String username = collection.iterator().next();

		UserDO udo = loadUser(username);

		if (udo != null) {
			SimpleAuthorizationInfo simpleAuthorizationInfo = new SimpleAuthorizationInfo();
			// One role per user, derived from its numeric role code.
			simpleAuthorizationInfo.addRole(UserRole.getLabelByCode(udo.getRoleType()));
			simpleAuthorizationInfo.addStringPermissions(udo.getPermissions());
			return simpleAuthorizationInfo;
		}

		// A principal whose user record no longer exists gets no authorization info.
		return null;
	}

	@Autowired
	private UserRepository userRepository;

	private UserDO loadUser(String username) {
		if (username == null) {
			return null;
		}
		return userRepository.findByName(username);
	}
	

}
