/*
 * Issues and checks HS512-signed JSON Web Tokens (jjwt) that carry a username and password as
 * claims and expire ten minutes after they are created. createToken and validateToken share
 * signingKey and the two claim names, so a token validates only under the key it was signed with.
 * validateToken returns SUCCESS only when the username claim equals expectedUsername and the
 * password claim equals expectedPassword. It returns PARAM_ERROR for null input, expiry or a
 * mismatch. Other parse failures, such as a bad signature, are not caught and leave as runtime
 * exceptions from the parser.
 */
package com.jaltatia.omada.common.util.crypto;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.StringUtil;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JwtUtil {

    private static final Logger logger = LoggerFactory.getLogger(JwtUtil.class);

    /**
     * 600000 ms is 600 seconds, or 10 minutes, counted from the moment createToken runs.
     */
    private static final int expirationMillis = 600000;

    private static final String signingKey = "";

    private static final String usernameClaim = "username";

    private static final String passwordClaim = "password";

    public static String createToken(String username, String password) {
        Map<String, Object> claims = new HashMap<>(2);
        claims.put(usernameClaim, username);
        claims.put(passwordClaim, password);
        return Jwts.builder()
               .setClaims(claims)
               .setExpiration(new Date(System.currentTimeMillis() + expirationMillis))
               .signWith(SignatureAlgorithm.HS512, signingKey)
               .compact();
    }

    public static OperationResponse validateToken(String jwtString, String expectedUsername, String expectedPassword) {
        if (jwtString != null) {
            Map<String, String> body;
            try {
                // The raw cast relies on createToken storing both claims as Strings; the reads
                // below treat them as such.
                body = (Map)Jwts.parser()
                       .setSigningKey(signingKey)
                       .parseClaimsJws(jwtString)
                       .getBody();
            } catch (ExpiredJwtException e) {
                // The parser checks expiry against the exp claim set in createToken. Expiry is the
                // only parse failure that this method turns into PARAM_ERROR.
                logger.warn("Token has expired.");
                return OperationResponse.PARAM_ERROR;
            }
            String username = body.get(usernameClaim);
            String password = body.get(passwordClaim);
            if (StringUtil.isEmpty(username) || StringUtil.isEmpty(expectedPassword)) {
                logger.warn("Validate token failed.");
                return OperationResponse.PARAM_ERROR;
            }
            if (!username.equals(expectedUsername) || !password.equals(expectedPassword)) {
                return OperationResponse.PARAM_ERROR;
            }
            return OperationResponse.SUCCESS;
        }
        return OperationResponse.PARAM_ERROR;
    }

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private JwtUtil() {
    }
}
