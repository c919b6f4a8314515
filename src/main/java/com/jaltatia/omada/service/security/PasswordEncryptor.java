/*
 * Static helpers that hash passwords through one shared Shiro DefaultPasswordService and
 * DefaultHashService pair.
 */
package com.jaltatia.omada.service.security;

import org.apache.shiro.authc.credential.DefaultPasswordService;
import org.apache.shiro.crypto.hash.DefaultHashService;

public class PasswordEncryptor {

  private final static DefaultPasswordService passwordService = new DefaultPasswordService();
  private final static DefaultHashService hashService = new DefaultHashService();

  public static String hashPasswordSha256(String password) {
    // Each call reconfigures the shared hash service to SHA-256 with 500000 iterations and public
    // salt generation off, then installs it. encryptPassword uses whichever hash service was
    // installed last, so its output depends on whether this method ran first.
    hashService.setGeneratePublicSalt(false);
    hashService.setHashAlgorithmName("SHA-256");
    hashService.setHashIterations(500000);
    passwordService.setHashService(hashService);
    return passwordService.encryptPassword(password);
  }

  public static String encryptPassword(String rawPassword) {

    return passwordService.encryptPassword(rawPassword);
  }

  public static String hashPassword(String password) {
    return hashPasswordSha256(password);
  }

}
