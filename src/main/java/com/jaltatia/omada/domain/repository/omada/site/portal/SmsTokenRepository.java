/*
 * Looks up one SMS token document for a phone on a site, matched either by SSID name and WLAN id
 * or by vid.
 */
package com.jaltatia.omada.domain.repository.omada.site.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.SmsTokenDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * Callers pass the phone already escaped for a regular expression (StringUtil.escapeRegex), so the
 * phone is matched as a whole-value regular expression, not by plain equality.
 */
@Repository
public interface SmsTokenRepository extends MongoRepository<SmsTokenDO, String> {

    /**
     * The SpEL expression wraps parameter 0 as ^phone$, so phone 123 matches a stored 123 but
     * never 0123 or 1234; site, ssid_name and wlan_id are compared by plain equality.
     */
    @Query("{'phone': {$regex: ?#{'^' + [0] + '$'}}, 'site': ?1, 'ssid_name': ?2, 'wlan_id': ?3}")
    SmsTokenDO findByPhoneAndSiteAndSsidNameAndWlanId(String phone, String site, String ssidName, String wlanId);

    @Query("{'phone': {$regex: ?#{'^' + [0] + '$'}}, 'site': ?1, 'vid': ?2}")
    SmsTokenDO findByPhoneAndSiteAndVid(String phone, String site, Integer vid);
}
