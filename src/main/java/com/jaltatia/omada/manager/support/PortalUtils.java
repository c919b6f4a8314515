/*
 * Static helpers for captive-portal settings. They turn a configured authentication timeout into
 * milliseconds, decide whether an external page or an auth type applies, and pick the active
 * RADIUS setting. They also decrypt AES-CBC data whose key and IV arrive packed in one array,
 * format minute counts as text, and build '#'-joined keys. Decryption chains extractAesKey and
 * extractIv into doCipher; each logs a failure and rethrows it as OmadaException. The allowed-host
 * set is computed once at class load and is handed out only on software controllers.
 */
package com.jaltatia.omada.manager.support;

import com.google.common.collect.Sets;
import com.jaltatia.omada.common.constant.HostConstants;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.constant.portal.AuthType;
import com.jaltatia.omada.common.constant.portal.SessionDuration;
import com.jaltatia.omada.common.exception.OmadaException;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.PortConfig;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AbstractPortalRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PortalUtils {
    private static final Logger logger = LoggerFactory.getLogger(PortalUtils.class);

    /**
     * Holds "host:httpPort" and "host:httpsPort", with the host lower-cased under Locale.ROOT so
     * the result does not depend on the default locale. When HOST is empty, both ternaries yield
     * HOST unchanged, so the set holds one element. The ports are read once, when the class
     * initialises.
     */
    private static final Set<String> allowedHostKeys = Collections.unmodifiableSet(
            Sets.newHashSet(
                    StringUtil.isEmpty(HostConstants.HOST) ? HostConstants.HOST : HostConstants.HOST.toLowerCase(Locale.ROOT) + ":" + PortConfig.getManageHttpPort(),
                    StringUtil.isEmpty(HostConstants.HOST) ? HostConstants.HOST : HostConstants.HOST.toLowerCase(Locale.ROOT) + ":" + PortConfig.getManageHttpsPort()));

    /**
     * Returns 0 for a null object, a null or unrecognised timeout value, an incomplete custom pair
     * or an unknown custom unit. The long literal in each product keeps the result in long range:
     * seven days is 604800 * 1000L = 604,800,000.
     */
    public static long authTimeoutToMillis(AuthTimeoutPO authTimeout) {
        if (authTimeout == null) {
            return 0;
        }
        if (authTimeout.getAuthTimeout() == null) {
            return 0;
        }

        SessionDuration authTimeoutType = SessionDuration.fromValue(authTimeout.getAuthTimeout());
        if (authTimeoutType == null) {
            return 0;
        }

        switch (authTimeoutType) {
            case THIRTY_MINUTES:
                return 30 * 60 * 1000L;
            case ONE_HOUR:
                return 60 * 60 * 1000L;
            case TWO_HOURS:
                return 2 * 60 * 60 * 1000L;
            case FOUR_HOURS:
                return 4 * 60 * 60 * 1000L;
            case EIGHT_HOURS:
                return 8 * 60 * 60 * 1000L;
            case ONE_DAY:
                return 24 * 60 * 60 * 1000L;
            case SEVEN_DAYS:
                return 7 * 24 * 60 * 60 * 1000L;
            case CUSTOM:
                if (authTimeout.getCustomTimeout() == null || authTimeout.getCustomTimeoutUnit() == null) {
                    return 0;
                }
                // Unboxing is safe here because both values were null-checked above. Each custom
                // product is promoted to long by its long literal, so 90 minutes gives 5,400,000
                // and 3 days gives 259,200,000.
                int customTimeout = authTimeout.getCustomTimeout();
                int customTimeoutUnit = authTimeout.getCustomTimeoutUnit();
                // unit 1: minutes, 2: hours, 3: days
                if (customTimeoutUnit == 1) {
                    return customTimeout * 60000L;
                } else if (customTimeoutUnit == 2) {
                    return customTimeout * 60 * 60000L;
                } else if (customTimeoutUnit == 3) {
                    return customTimeout * 24 * 60 * 60000L;
                } else {
                    return 0;
                }
            default:
                return 0;
        }
    }

    /**
     * portalSettings must be non-null. The page type must equal 2, and then either clause
     * qualifies. The first is external RADIUS with a non-null externalRadius whose portalCustom is
     * 1. The second is any auth type other than external portal server.
     */
    public static boolean isExternalPageEnabled(PortalSettingPO portalSettings) {
        return ((Objects.equals(PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue(),
                portalSettings.getAuthType())
                && portalSettings.getExternalRadius() != null
                && Objects.equals(1, portalSettings.getExternalRadius().getPortalCustom()))
                || !Objects.equals(PortalAuthTypeEnum.EXTERNAL_PORTAL_SERVER.getValue(),
                portalSettings.getAuthType())) && Objects.equals(2, portalSettings.getPageType());
    }

    /**
     * The second array carries the key and the IV together: bytes 0-15 are the AES key and bytes
     * 16-31 are the CBC IV. Any cipher failure surfaces as OmadaException.
     */
    public static byte[] decryptAes(byte[] encrypted, byte[] iv) {
        // A wrong key, IV or padding, or an array too short to slice, fails inside the helpers and
        // reaches the caller as OmadaException. PKCS5 padding is stripped, so the output is
        // shorter than the input.
        return doCipher(encrypted, extractAesKey(iv, 0, 16), extractIv(iv, 16, 16), Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding");
    }

    /**
     * A null or unrecognised value is unsupported, and so are NO_AUTH and EXTERNAL_PORTAL_SERVER.
     */
    public static boolean isAuthTypeSupported(Integer authType) {
        // The null check keeps a null from reaching AuthType.fromValue.
        AuthType authTypeEnum = authType == null ? null : AuthType.fromValue(authType);
        return authTypeEnum != null &&
                authTypeEnum != AuthType.NO_AUTH &&
                authTypeEnum != AuthType.EXTERNAL_PORTAL_SERVER;
    }

    /**
     * Builds the text recursively from the largest unit down, then trims the space left when a
     * remainder formats to "". For example, 130 becomes "2 hours 10 minutes", 1500 becomes "1 day
     * " plus "1 hour", that is "1 day 1 hour", and 2880 becomes "2 days". Negative input falls
     * into the minutes branch, so -5 gives "-5 minutes".
     */
    public static String formatDuration(long minutes) {
        String result;
        if (minutes == 0) {
            result = "";
        } else if (minutes == 1) {
            result = "1 minute";
        } else if (minutes < 60) {
            result = minutes + " minutes";
        } else if (minutes < 2 * 60) {
            result = "1 hour " + formatDuration(minutes % 60);
        } else if (minutes < 24 * 60) {
            result = minutes / 60 + " hours " + formatDuration(minutes % 60);
        } else if (minutes < 2 * 24 * 60) {
            result = "1 day " + formatDuration(minutes % (24 * 60)).trim();
        } else {
            result = (minutes / (24 * 60)) + " days " + formatDuration(minutes % (24 * 60));
        }

        return result.trim();
    }

    /**
     * Non-software controllers get an empty set. Otherwise every caller shares the same
     * unmodifiable set.
     */
    public static Set<String> getAllowedHosts() {
        if (!OmadacType.isSoftware()) {
            return Collections.emptySet();
        }
        return allowedHostKeys;
    }

    /**
     * A fresh Cipher is created on each call because Cipher instances keep state and are not
     * thread-safe. Checked failures are logged and rethrown unchecked, such as an unknown
     * algorithm, a bad key or IV, or bad padding.
     */
    static byte[] doCipher(byte[] input, SecretKey key, AlgorithmParameterSpec iv, int mode, String algorithm) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(mode, key, iv);
            return cipher.doFinal(input);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            throw new OmadaException(e);
        }
    }

    /**
     * Copies length bytes starting at pos from the packed array. Arrays.copyOfRange throws when
     * pos lies past the end of the array, and that is rethrown as OmadaException. Sixteen bytes
     * gives an AES-128 key.
     */
    static SecretKey extractAesKey(byte[] iv, int pos, int length) {
        try {
            byte[] key = Arrays.copyOfRange(iv, pos, length + pos);
            return new SecretKeySpec(key, "AES");
        } catch (Exception e) {
            logger.error(e.toString(), e);
            throw new OmadaException(e);
        }
    }

    /**
     * Same slicing as extractAesKey. The slice becomes the CBC IV, which must be 16 bytes for AES.
     */
    static AlgorithmParameterSpec extractIv(byte[] iv, int pos, int length) {
        try {
            byte[] vector = Arrays.copyOfRange(iv, pos, length + pos);
            return new IvParameterSpec(vector);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            throw new OmadaException(e);
        }
    }

    /**
     * For example, ("s1", "2", "n1", "x") gives "s1#2#n1#x". A null part is written as the text
     * "null" by string concatenation.
     */
    public static String buildKey(String siteId, String authType, String networkId, String id) {
        return siteId + "#" + authType + "#" + networkId + "#" + id;
    }

    /**
     * Same layout as buildKey without the id, for example ("s1", "2", 3) gives "s1#2#3".
     */
    public static String buildIndexedKey(String siteId, String authType, Integer networkIndex) {
        return siteId + "#" + authType + "#" + networkIndex;
    }

    /**
     * A null or false enable flag gives null. For a hotspot, getHotspot must be non-null, and its
     * enabled types must include hotspot RADIUS before hotspotRadius is returned. Any other auth
     * type gives null.
     */
    public static AbstractPortalRadiusSettingPO getActiveRadiusSetting(PortalSettingPO portalSetting) {
        if (!Boolean.TRUE.equals(portalSetting.getEnable())) {
            return null;
        }

        if (Objects.equals(portalSetting.getAuthType(), PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue())) {
            return portalSetting.getExternalRadius();
        } else if (Objects.equals(portalSetting.getAuthType(), PortalAuthTypeEnum.HOTSPOT.getValue())
                && portalSetting.getHotspot().getEnabledTypes().contains(PortalAuthTypeEnum.HOTSPOT_RADIUS.getValue())) {
            return portalSetting.getHotspotRadius();
        } else {
            return null;
        }
    }

    public static String stripSlashSuffix(String prefix) {
        if (!prefix.contains("/")) {
            return prefix;
        }

        return prefix.split("/")[0];
    }
}
