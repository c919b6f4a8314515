/*
 * Builds opaque token strings and a startup banner. digestToken hashes the seed and input joined
 * by "||" with MD5 and Base64-encodes the result. buildUrlSafeToken AES-encrypts the seed and
 * revision, joined the same way, with a password and rewrites the Base64 into a URL-safe form.
 */
package com.jaltatia.omada.manager.support;

import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.common.util.HashUtils;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class TokenUtils {

    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]");

    private static final String banner = "%s v%s Created at %s";

    /**
     * Tokenfy raw token string by apply string to the fields
     * @param seed seed
     * @param hashInput input for hash
     * @return tokenfy string
     */
    public static String digestToken(String seed, String hashInput) {
        String md5 = HashUtils.digestHex(seed + "||" + hashInput, "MD5");
        // The UTF-8 bytes of the digest string, not raw digest bytes, are what get Base64-encoded.
        // Trailing '=' padding is removed afterwards.
        String base64 = Base64Util.encodeStandard(md5.getBytes(StandardCharsets.UTF_8));
        return base64.replaceAll("=", "");
    }

    public static String buildUrlSafeToken(String cryptoSeed, String cryptoPass, String revision) {
        String origin = cryptoSeed + "||" + revision;
        String base64 = AesUtil.base64Encode(AesUtil.encrypt(origin, cryptoPass));
        // '+' and '/' become '-' and '_', and padding is dropped, so the token can appear in a URL
        // without escaping.
        return base64.replaceAll("=", "")
                .replaceAll("\\+", "-")
                .replaceAll("/", "_");
    }

    /**
     * Build banner message.
     */
    public static String buildBanner() {
        // The timestamp uses the JVM's default time zone and is wrapped in square brackets by the
        // format pattern.
        return String.format(Locale.ROOT,
                banner,
                "Omada Controller",
                "4.3.5",
                timestampFormat.format(new Date()));
    }
}
