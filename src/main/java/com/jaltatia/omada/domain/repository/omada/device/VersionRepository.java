/*
 * Spring Data repository with CRUD, paging and sorting for SettingVersionDO records, looked up and
 * deleted by device MAC.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.SettingVersionDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VersionRepository extends CrudRepository<SettingVersionDO, String>, PagingAndSortingRepository<SettingVersionDO, String> {
    SettingVersionDO findByMac(String mac);
    /**
     * With a long return type, Spring Data returns the number of records it deleted.
     */
    long deleteByMac(String mac);

}
