/*
 * Static facade whose portal methods each pass their arguments to one PortalUtils method under
 * another name, so their behavior changes only there. The only logic of its own is the zip file
 * name check and the JSON list parsing.
 */
package com.jaltatia.omada.manager.portal;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AbstractPortalRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;
import com.jaltatia.omada.manager.support.PortalUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Portal helpers: authentication timeouts, RADIUS settings, portal pages and id lists sent as
 * JSON. The portal rules themselves are in PortalUtils.
 */
public class AuthTimeoutUtil {

    private static final Logger logger = LoggerFactory.getLogger(AuthTimeoutUtil.class);

    /**
     * One mapper shared by all callers. Jackson's ObjectMapper may be used from many threads once
     * configured, and nothing here changes its configuration.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    private AuthTimeoutUtil() {
    }

    /**
     * The authentication timeout in milliseconds; 0 when it is not set.
     */
    public static long toMillis(AuthTimeoutPO authTimeout) {
        return PortalUtils.authTimeoutToMillis(authTimeout);
    }

    /**
     * Readable duration, for example "1 hour 5 minutes".
     */
    public static String formatDuration(long minutes) {
        return PortalUtils.formatDuration(minutes);
    }

    /**
     * The RADIUS setting in use by the portal, or null.
     */
    public static AbstractPortalRadiusSettingPO getRadiusSetting(PortalSettingPO portalSetting) {
        return PortalUtils.getActiveRadiusSetting(portalSetting);
    }

    public static boolean isImportedPage(PortalSettingPO portalSetting) {
        return PortalUtils.isExternalPageEnabled(portalSetting);
    }

    /**
     * Whether authentications of this type are recorded.
     */
    public static boolean isLoggedAuthType(Integer authType) {
        // Forwards to the supported-auth-type check in PortalUtils.
        return PortalUtils.isAuthTypeSupported(authType);
    }

    /**
     * Addresses of the controller that portal clients may reach before authentication.
     */
    public static Set<String> getDefaultFreeAuthUrls() {
        return PortalUtils.getAllowedHosts();
    }

    public static boolean isZipFile(String fileName) {
        // A null name gives false. Locale.ROOT keeps the lowercasing independent of the server
        // locale, so "Page.ZIP" matches while "page.zip.bak" does not.
        return fileName != null && fileName.toLowerCase(Locale.ROOT).endsWith(".zip");
    }

    /**
     * Reads a JSON array of strings; a missing or unreadable value gives an empty list.
     */
    public static List<String> parseStringList(String json) {
        // Blank input skips parsing. Both fallbacks return Collections.emptyList(), which is
        // immutable, so a caller must copy it before adding elements.
        if (StringUtil.isBlank(json)) {
            return Collections.emptyList();
        }
        try {
            return objectMapper.readValue(json, new TypeReference<List<String>>() {
            });
        } catch (Exception e) {
            // The parse exception is dropped and only the raw text is logged.
            logger.warn("Invalid list {}", json);
            return Collections.emptyList();
        }
    }

    /**
     * Same parsing as parseStringList; the ids are not checked for any format.
     */
    public static List<String> parseIdList(String json) {
        return parseStringList(json);
    }
}
