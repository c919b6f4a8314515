/*
 * Manages hotspot operator accounts: creating, updating, deleting, site switching and login
 * checks. The write operations run their work inside globalWriteLocked and wait for its result
 * with get(). Each write looks the operator up, checks it, then saves it in one step. Login state
 * comes from the Shiro subject's principal name and session id, checked against LoginSessionCache,
 * and also against UserSessionCache in getLoginStatus. siteRepoService and userService are set
 * through setters, not autowired, so they must be set before the methods that use them are called.
 */
package com.jaltatia.omada.service.user.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.DstDTO;
import com.jaltatia.omada.apigateway.api.service.hotspot.HotspotOperatorVO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.user.HotspotOperatorRepository;
import com.jaltatia.omada.manager.cache.session.LoginSessionCache;
import com.jaltatia.omada.manager.cache.session.UserSessionCache;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.user.HotspotOperatorService;
import com.jaltatia.omada.service.user.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class HotspotOperatorServiceImpl extends LockWrapperService implements HotspotOperatorService {

    private static final Logger logger = LoggerFactory.getLogger(HotspotOperatorServiceImpl.class);

    @Autowired
    private HotspotOperatorRepository hotspotOperatorRepository;

    /**
     * Injected through setSiteRepoService. switchSite and getCurrentOperator use it to check and
     * load sites.
     */
    private SiteRepoService siteRepoService;

    /**
     * Injected through setUserService. saveOperator uses it to reject names already taken by
     * users.
     */
    private UserService userService;

    @Override
    public boolean exists(String operatorName) {
        return hotspotOperatorRepository.existsByName(operatorName);
    }

    @Override
    public OperationResponse saveOperator(HotspotOperatorDO hotspotOperatorDO, List<String> siteKeys) {
        return globalWriteLocked(() -> {
            final int maxOperators = ClientQuota.maxOperators();
            // Every stored operator counts toward the quota. With a quota of 10 and 10 already
            // stored, the next save is refused with MAX_OPERATORS_REACHED.
            if (hotspotOperatorRepository.count() >= maxOperators) { // aplicable amount check
                logger.debug("operator num {} has reached maximum", hotspotOperatorRepository.count());
                return new OperationResponse(ErrorCode.MAX_OPERATORS_REACHED);
            }

            if (exists(hotspotOperatorDO.getName())) {
                return new OperationResponse(ErrorCode.DUPLICATE_OPERATOR_NAME,
                        String.format(Locale.ROOT, "Operator %s already existed.", hotspotOperatorDO.getName()), null);
            }

            // The name is also checked against user names, so an operator name cannot equal a
            // user name already in use.
            if (userService.existsByName(hotspotOperatorDO.getName())) {
                return new OperationResponse(ErrorCode.DUPLICATE_NAME_IN_SITE,
                        String.format(Locale.ROOT, "name %s already existed.", hotspotOperatorDO.getName()), null);
            }
            // The creation time is set here, overwriting any value on the passed entity.
            hotspotOperatorDO.setCreatedTime(System.currentTimeMillis());
            // A non-null list replaces the site keys and fills an empty lastSite with the first
            // key. For example, keys [s1, s2] with no lastSite give lastSite s1. A null list
            // clears lastSite and leaves siteKeys as they were passed.
            if (siteKeys != null) {
                hotspotOperatorDO.setSiteKeys(siteKeys);
                if (StringUtil.isEmpty(hotspotOperatorDO.getLastSite())) {
                    hotspotOperatorDO.setLastSite(siteKeys.get(0));
                }
            } else {
                hotspotOperatorDO.setLastSite(null);
            }

            hotspotOperatorRepository.save(hotspotOperatorDO);
            return new OperationResponse(ErrorCode.OK);
        }).get();
    }

    @Override
    public OperationResponse updateOperator(String operatorId, HotspotOperatorDO operatorDO, List<String> siteKeys) {
        return globalWriteLocked(() -> {
            HotspotOperatorDO oldOperatorDO = hotspotOperatorRepository.findById(operatorId).orElse(null);
            if (oldOperatorDO == null) {
                return new OperationResponse(ErrorCode.OPERATOR_NOT_EXIST);
            }
            oldOperatorDO.setPassword(operatorDO.getPassword());
            oldOperatorDO.setNote(operatorDO.getNote());
            // The login session is evicted under the old name before the rename, because the old
            // name cannot be read once it is overwritten.
            LoginSessionCache.evict(oldOperatorDO.getName());
            oldOperatorDO.setName(operatorDO.getName());
            // Same site-key rule as in saveOperator. An existing lastSite is kept as it is, even
            // when the new key list is supplied.
            if (siteKeys != null) {
                oldOperatorDO.setSiteKeys(siteKeys);
                if (StringUtil.isEmpty(oldOperatorDO.getLastSite())) {
                    oldOperatorDO.setLastSite(siteKeys.get(0));
                }
            } else {
                oldOperatorDO.setLastSite(null);
            }
            hotspotOperatorRepository.save(oldOperatorDO);
            return new OperationResponse(ErrorCode.OK, String.format(Locale.ROOT,
                    "Modify operator %s successfully.", operatorDO.getName()), null);
        }).get();
    }

    @Override
    public OperationResponse modifyPassword(String name, String password) {
        return null;
    }

    @Override
    public HotspotOperatorDO getOperator(String name) {
        return hotspotOperatorRepository.findByName(name);
    }

    @Override
    public void deleteAllOperators() {
        globalWriteLocked(() -> {
            // Sessions are evicted for every stored operator before the bulk delete, while their
            // names can still be read.
            hotspotOperatorRepository.findAll().forEach(op -> LoginSessionCache.evict(op.getName()));
            hotspotOperatorRepository.deleteAll();
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public boolean isMaxOperatorsReached() {
        // Uses the same comparison as the quota check in saveOperator, but runs outside
        // globalWriteLocked.
        return hotspotOperatorRepository.count() >= ClientQuota.maxOperators();
    }

    @Override
    public OperationResponse deleteOperator(String operatorId) {
        return globalWriteLocked(() -> {
            HotspotOperatorDO operatorDO = hotspotOperatorRepository.findById(operatorId).orElse(null);
            if (operatorDO == null) {
                return new OperationResponse(ErrorCode.OPERATOR_NOT_EXIST);
            }
            // The session is evicted by name before the record is removed.
            LoginSessionCache.evict(operatorDO.getName());
            hotspotOperatorRepository.delete(operatorDO);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse getLoginStatus(ControlType controlType) {
        Map<String, Object> data = new HashMap<>(2);
        switch (controlType) {
            case LOCAL_WEB:
            case LOCAL_APP:
                Subject subject = SecurityUtils.getSubject();
                String operatorName = (String) subject.getPrincipal();
                // A subject with no principal is reported as logged out before its session is
                // read.
                if (operatorName == null) {
                    data.put("login", false);
                    break;
                }
                String sessionId = (String) subject.getSession().getId();
                data.put("login", LoginSessionCache.hasSession(operatorName, sessionId)
                        && UserSessionCache.hasSession(operatorName, sessionId));
                break;
            case REMOTE_PROXY_WEB:
            case REMOTE_PROXY_APP:
                data.put("login", true);
                break;
            default:
                logger.warn("Invalid controlType {}", controlType.getStrValue());
                data.put("login", false);
        }
        return new OperationResponse(ErrorCode.OK, data);
    }

    @Override
    public OperationResponse switchSite(String siteKey, String operatorId, ControlType controlType) {
        return globalWriteLocked(() -> {
            HotspotOperatorDO operatorDO = hotspotOperatorRepository.findById(operatorId).orElse(null);
            if (operatorDO == null) {
                return new OperationResponse(ErrorCode.OPERATOR_NOT_EXIST);
            }
            if (!siteRepoService.isSiteExists(siteKey)) {
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }
            operatorDO.setLastSite(siteKey);
            hotspotOperatorRepository.save(operatorDO);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Returns the logged-in operator's details with the sites it may control.
     */
    @Override
    public OperationResponse getCurrentOperator() {
        // A null lock means the global write lock was not acquired, and the caller gets SITE_BUSY.
        // Every later return releases the lock in the finally block.
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            Subject subject = SecurityUtils.getSubject();
            String operatorName = (String) subject.getPrincipal();
            if (StringUtil.isEmpty(operatorName)) {
                return new OperationResponse(ErrorCode.USER_NOT_LOGIN);
            }
            String sessionId = (String) subject.getSession().getId();
            // Only LoginSessionCache is checked here, unlike getLoginStatus, which also requires
            // UserSessionCache.
            if (!LoginSessionCache.hasSession(operatorName, sessionId)) {
                return new OperationResponse(ErrorCode.USER_NOT_LOGIN);
            }

            HotspotOperatorDO operatorDO = hotspotOperatorRepository.findByName(operatorName);
            if (operatorDO == null) {
                return new OperationResponse(ErrorCode.OPERATOR_NOT_EXIST);
            }

            HotspotOperatorVO vo = HotspotOperatorVO.fromDO(operatorDO);

            List<SiteVO> siteVOAList = new ArrayList<>(); //Sites that contains allowed site to control

            // Sites are listed in the order of the operator's site keys. Only the key equal to
            // lastSite also supplies the time zone and DST settings to the result.
            operatorDO.getSiteKeys().forEach(sid -> {
                SiteDO siteDO = siteRepoService.getSite(sid);
                if (sid.equals(operatorDO.getLastSite())) {
                    //When login the focus one has the dst info
                    vo.setTimeZone(siteDO.getTimeZone());
                    vo.setDst(DstDTO.createDstDTO(siteDO.getDst(), DstInfoCacheManager.getDstInfo(sid)));
                }
                SiteVO allowedSite = new SiteVO();
                allowedSite.setKey(siteDO.getKey());
                allowedSite.setName(siteDO.getName());
                siteVOAList.add(allowedSite);
            });
            vo.setSites(siteVOAList);

            return new OperationResponse(ErrorCode.OK, vo);
        } finally {
            lock.unlock();
        }
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

}
