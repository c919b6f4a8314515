/*
 * Implements free-authentication policy queries against MongoDB through MongoTemplate, each scoped
 * to one site. One method checks whether a client is exempt by IP or MAC. The others select
 * policies by policy type and URL, and three of them delete what they match and return the removed
 * documents.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting.impl;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;
import com.jaltatia.omada.domain.repository.omada.site.setting.FreeAuthPolicyRepositoryCustom;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class FreeAuthPolicyRepositoryCustomImpl implements FreeAuthPolicyRepositoryCustom {

    @Autowired
    private MongoTemplate mongoTemplate;


    @Override
    public boolean isClientFreeAuth(String site, String clientIp, String clientMac) {
        Query query = new Query();
        // The site must match and one branch must hold: a type 3 policy with this client IP, or a
        // type 4 policy with this MAC. This filter reads the type field, while the queries below
        // read policy_type.
        query.addCriteria(Criteria.where("site").is(site).orOperator(Criteria.where("type").is(3).and("client_ip").is(clientIp),
                Criteria.where("type").is(4).and("client_mac").is(clientMac)));
        return mongoTemplate.exists(query, FreeAuthPolicyPO.class);
    }

    @Override
    public List<FreeAuthPolicyPO> findAllAndRemoveBySiteAndPolicyTypeIn(String site, Collection<Integer> types) {
        Query query = Query.query(Criteria.where("site").is(site)
                .and("policy_type").in(types));
        // findAllAndRemove deletes the matched policies and returns them; an empty types
        // collection matches nothing.
        return mongoTemplate.findAllAndRemove(query, FreeAuthPolicyPO.class);
    }

    @Override
    public List<FreeAuthPolicyPO> findAllAndRemoveBySiteAndUrlAndPolicyType(String site, String url, Integer type) {
        Query query = Query.query(Criteria.where("site").is(site)
                .and("url").is(url)
                .and("policy_type").is(type));
        return mongoTemplate.findAllAndRemove(query, FreeAuthPolicyPO.class);
    }

    @Override
    public List<FreeAuthPolicyPO> findAllAndRemoveBySiteAndPolicyTypeInAndUrlNotIn(String site, Collection<Integer> types, Collection<String> urls) {
        Query query = Query.query(Criteria.where("site").is(site)
                .and("policy_type").in(types)
                .and("url").nin(urls));
        return mongoTemplate.findAllAndRemove(query, FreeAuthPolicyPO.class);
    }

    @Override
    public List<FreeAuthPolicyPO> findBySiteAndPolicyTypeInAndUrlIn(String site, Collection<Integer> types, Collection<String> urls) {
        Query query = Query.query(Criteria.where("site").is(site)
                .and("policy_type").in(types)
                .and("url").in(urls));
        // Read-only counterpart of the removals above, returning the policies whose url is in the
        // list.
        return mongoTemplate.find(query, FreeAuthPolicyPO.class);
    }
}
