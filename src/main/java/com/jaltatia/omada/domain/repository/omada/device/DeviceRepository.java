/*
 * Spring Data repository for DeviceDO documents of any device type. It adds CRUD, paging and
 * sorting, and the DeviceRepositoryCustom fragment. The finders, counts and existence checks
 * declared here are derived from their method names.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;

import java.util.List;
import java.util.Set;

import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DeviceRepository extends DeviceRepositoryCustom, CrudRepository<DeviceDO, String>, PagingAndSortingRepository<DeviceDO, String>{
        DeviceDO findByMac(String mac);
        DeviceDO findByMacAndSite(String mac,String site);
        List<DeviceDO> findBySite(String site);

        /**
         * In-queries match documents whose site is any listed value, and an empty list matches
         * none.
         */
        List<DeviceDO> findBySiteIn(List<String> sites);

        long countBySiteAndType(String site,String type);
        long countBySite(String site);
        long countByType(String type);

        boolean existsByMacAndSite(String mac, String site);
        boolean existsByMac(String mac);
        List<DeviceDO> findByMacIn(Set<String> entities);

        /**
         * True when at least one of the given MACs belongs to a device in the given site.
         */
        boolean existsByMacInAndSite(Set<String> macs, String site);

}
