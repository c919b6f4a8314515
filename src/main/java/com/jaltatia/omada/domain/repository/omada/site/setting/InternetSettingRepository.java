/*
 * Repository of InternetDO documents looked up by site or by device MAC; the single-result finders
 * return null when no document matches.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.InternetDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface InternetSettingRepository extends MongoRepository<InternetDO, String> {

    void deleteInternetDOBySiteAndMac(String site, String mac);

    InternetDO findInternetDOByMac(String mac);

    InternetDO findInternetDOBySite(String site);
}
