/*
 * Issues and checks signed JWTs that bind a username to a keyed digest of a password. createToken
 * stores the username and the HMAC-SHA256 hex of the password as claims, sets a ten-minute expiry
 * and signs with HS512. validateToken parses with the same key, recomputes the digest of the
 * supplied password and compares both claims. SIGNING_KEY serves as both the JWT key and the HMAC
 * key.
 */
package com.jaltatia.omada.common.util.codec;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.HashUtils;
import com.jaltatia.omada.common.util.StringUtil;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JwtUtils {
    private static final Logger logger = LoggerFactory.getLogger(JwtUtils.class);

    /**
     * 10 * 60000 = 600000 ms, ten minutes.
     */
    private static final int TOKEN_TTL_MS = 10 * (60 * 1000);
    private static final String SIGNING_KEY = "REPLACE_WITH_BASE64_SIGNING_KEY";

    private static final String USERNAME_CLAIM = "username";
    private static final String PASSWORD_CLAIM = "password";

    private JwtUtils() {

    }

    public static String createToken(String username, String password) {
        Map<String, Object> userMap = new HashMap(2);

        userMap.put(USERNAME_CLAIM, username);
        userMap.put(PASSWORD_CLAIM, passwordDigest(password));

        return Jwts.builder()
                .setClaims(userMap)
                .setExpiration(new Date(System.currentTimeMillis() + TOKEN_TTL_MS))
                .signWith(SignatureAlgorithm.HS512, SIGNING_KEY)
                .compact();
    }

    private static String passwordDigest(String password) {
        // The same password and key always give the same hex digest, which lets validateToken
        // compare digests by plain equality.
        return password == null ? null : HashUtils.hmacSha256Hex(password, SIGNING_KEY);
    }



    public static OperationResponse validateToken(String token, String username, String password) {
        if (token != null) {
            try {
                // parseClaimsJws checks the signature and the expiry; only the expiry failure is
                // caught below, so other parse errors propagate to the caller.
                Map<String, Object> userMap = Jwts.parser().setSigningKey(SIGNING_KEY).parseClaimsJws(token).getBody();
                String tokenUsername = (String) userMap.get(USERNAME_CLAIM);
                String tokenPassword = (String) userMap.get(PASSWORD_CLAIM);

                if (StringUtil.isEmpty(tokenUsername) || StringUtil.isEmpty(password)) {
                    logger.warn("Validate token failed.");
                    return OperationResponse.PARAM_ERROR;
                }

                if (tokenUsername.equals(username) && tokenPassword.equals(passwordDigest(password))) {
                    return OperationResponse.SUCCESS;
                }
            } catch (ExpiredJwtException eje) {
                logger.warn("Token has expired.");
                return OperationResponse.PARAM_ERROR;
            }

        }

        // Reached for a null token and for a valid token whose username or password digest doesn't
        // match.
        return OperationResponse.PARAM_ERROR;
    }

}
