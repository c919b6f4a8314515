/*
 * Gives Spring Data MongoRepository access to CloudDeviceInfoDO documents keyed by a String id,
 * with only inherited CRUD and paging.
 */
package com.jaltatia.omada.domain.repository.omada.global.setting;

import com.jaltatia.omada.domain.entity.omada.global.setting.CloudDeviceInfoDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CloudDeviceInfoRepository extends MongoRepository<CloudDeviceInfoDO, String> {
}
