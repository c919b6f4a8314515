/*
 * Looks up a client by MAC within a site and returns it as a ClientVO with its rate limit filled
 * in. toClientVO builds the base view. buildRateLimitSetting then resolves the limit either from a
 * site rate-limit profile referenced by id or from the client's own inline values. A client that
 * is not found gives CLIENT_NOT_EXIST, and Spring injects both repositories into their fields.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.client.ClientAppApiService;
import com.jaltatia.omada.apigateway.api.service.client.ClientRateLimitSettingVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientAppApiServiceImpl implements ClientAppApiService {
    private static final Logger logger = LoggerFactory.getLogger(ClientAppApiServiceImpl.class);
    @Autowired
    private ClientRepository clientRepository;
    @Autowired
    private RateLimitProfileRepository rateLimitProfileRepository;

    @Override
    public OperationResponse getClientByMac(String site, String mac) {
        // The repository takes the MAC first and the site second, the reverse of this method's
        // parameter order.
        ClientDO cdo = clientRepository.findByMacAndSite(mac, site);
        if (cdo == null) {
            logger.debug("Failed to get client: [{}]", mac);
            return new OperationResponse(ErrorCode.CLIENT_NOT_EXIST);
        }
        ClientVO vo = this.toClientVO(cdo);
        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * If buildClientVO gives null, null is returned with no rate limit lookup, and getClientByMac
     * still answers OK with that null.
     */
    private ClientVO toClientVO(ClientDO cdo) {
        ClientVO vo = ClientVO.buildClientVO(cdo);
        if (vo == null) {
            return null;
        }
        vo.setRateLimit(this.buildRateLimitSetting(cdo.getSite(), cdo.getRateLimit()));
        return vo;
    }

    /**
     * Starts from a fully disabled result with both units set to 1. That result is returned when
     * the client has no rate limit, or when its profile id is not found in this site.
     */
    private ClientRateLimitSettingVO buildRateLimitSetting(String site, ClientRateLimitSettingDO crlsdo) {
        ClientRateLimitSettingVO vo = new ClientRateLimitSettingVO();
        vo.setEnable(false);
        vo.setDownEnable(false);
        vo.setUpEnable(false);
        vo.setDownUnit(1);
        vo.setUpUnit(1);
        if (crlsdo == null) {
            return vo;
        }

        // An empty profile id means the client carries its own limits, which are converted
        // directly.
        if (!StringUtil.isEmpty(crlsdo.getRateLimitId())) {
            // The profile is looked up by id within the client's site, so an id that exists only
            // in another site is not found and gives the disabled default.
            RateLimitPO po = rateLimitProfileRepository.findByIdAndSite(crlsdo.getRateLimitId(), site);
            if (po == null) {
                return vo;
            }
            // Rate limit profile referenced by id
            vo.setEnable(Boolean.TRUE.equals(po.getDownLimitEnable()) || Boolean.TRUE.equals(po.getUpLimitEnable()));
            vo.setDownEnable(Boolean.TRUE.equals(po.getDownLimitEnable()));
            // Each limit value is copied from the profile even when that direction is disabled.
            vo.setDownLimit(po.getDownLimit());
            // Profile limits are always reported with unit 1.
            vo.setDownUnit(1);
            vo.setUpEnable(Boolean.TRUE.equals(po.getUpLimitEnable()));
            vo.setUpLimit(po.getUpLimit());
            vo.setUpUnit(1);
            return vo;
        }

        // Inline setting
        return ClientRateLimitSettingVO.fromDO(crlsdo);
    }
}
