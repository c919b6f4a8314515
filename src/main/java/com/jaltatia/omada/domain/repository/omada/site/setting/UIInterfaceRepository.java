/*
 * Spring CRUD repository for UI interface entries with String ids; it adds no queries beyond the
 * inherited CRUD methods.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UIInterfaceRepository extends CrudRepository<UIInterfaceDO, String> {

}
