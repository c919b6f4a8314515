package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FreeAuthPolicyRepository extends FreeAuthPolicyRepositoryCustom, MongoRepository<FreeAuthPolicyPO, String> {
}
