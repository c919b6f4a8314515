/*
 * Spring Data CRUD repository for ApChannelDO records with String ids, adding one lookup by MAC.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.ApChannelDO;

import org.springframework.data.repository.CrudRepository;

public interface ApChannelRepository extends CrudRepository<ApChannelDO, String> {
    ApChannelDO findByMac(String mac);
}
