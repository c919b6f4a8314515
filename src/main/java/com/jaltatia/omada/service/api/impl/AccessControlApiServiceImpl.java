/*
 * Serves the API read and write of a site's portal access-control setting, and each call returns
 * an OperationResponse. A read passes the site straight to PortalAccessControlService and wraps
 * the stored PO in a VO. A write takes the site write lock from LockWrapperService. Inside the
 * lock it validates the VO with EntryValidator, converts it to a PO and hands it to
 * updateAccessControl. Both collaborators arrive through setters and must be set before the first
 * call.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.AccessControlApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.FreeAuthPolicyVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalAccessControlVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.EntryValidator;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.service.site.portal.PortalAccessControlService;

import java.util.ArrayList;
import java.util.List;

/**
 * Access control API service implementation
 */
@KeepClassNameAndSetter
public class AccessControlApiServiceImpl extends LockWrapperService implements AccessControlApiService {
    /**
     * Used only by updatePortalAccessControl, and only inside the lock.
     */
    private EntryValidator entryValidator;
    private PortalAccessControlService portalAccessControlService;

    @Override
    public OperationResponse getPortalAccessControl(String site) {
        // A blank site and a site with no stored setting both give PARAM_ERROR, so a caller cannot
        // tell the two apart by the code.
        if (StringUtil.isEmpty(site)) {
            return OperationResponse.PARAM_ERROR;
        }
        final PortalAccessControlPO po = this.portalAccessControlService.getSetting(site);
        if (po == null) {
            return OperationResponse.PARAM_ERROR;
        }
        return new OperationResponse(ErrorCode.OK, PortalAccessControlVO.fromPO(po));
    }

    @Override
    public OperationResponse updatePortalAccessControl(String site, PortalAccessControlVO vo) {
        // These checks run before the lock is taken, so a bad request never waits on other writers
        // to the same site.
        if (StringUtil.isEmpty(site) || vo == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // Validation and the write both run inside the site write lock, and the response returned
        // by the lambda is the one the caller gets.
        return this.siteWriteLocked(site, () -> {
            OperationResponse res = entryValidator.validate(vo);
            // A failed validation returns the validator's own response unchanged and writes
            // nothing.
            if (!res.success()) {
                return res;
            }
            PortalAccessControlPO po = this.toPortalAccessControlPO(vo);
            return this.portalAccessControlService.updateAccessControl(site, po);
        }).get();
    }

    public void setPortalAccessControlService(PortalAccessControlService portalAccessControlService) {
        this.portalAccessControlService = portalAccessControlService;
    }

    /**
     * Null lists in the request leave the matching field unset on the new object, while an empty
     * list becomes an empty list. Policies that BeanUtil turns into null are dropped, so
     * the result can be shorter than the input.
     */
    private PortalAccessControlPO toPortalAccessControlPO(PortalAccessControlVO vo) {
        if (vo == null) {
            return null;
        }

        PortalAccessControlPO po = new PortalAccessControlPO();
        po.setPreAuthAccessEnable(vo.getPreAuthAccessEnable());
        po.setFreeAuthClientEnable(vo.getFreeAuthClientEnable());
        if (vo.getPreAuthAccessPolicies() != null) {
            // The list is sized to the input, which is its largest possible length once null
            // conversions are dropped.
            List<FreeAuthPolicyPO> list = new ArrayList<>(vo.getPreAuthAccessPolicies().size());
            for (FreeAuthPolicyVO freeAuthVo : vo.getPreAuthAccessPolicies()) {
                FreeAuthPolicyPO freeAuthPo = BeanUtil.convert(freeAuthVo, FreeAuthPolicyPO.class);
                if (freeAuthPo != null) {
                    // Every converted policy is stamped with policy type 0, whatever the VO held.
                    // The free-auth client list below does the same.
                    freeAuthPo.setPolicyType(0);
                    list.add(freeAuthPo);
                }
            }
            po.setPreAuthAccessPolicies(list);
        }
        // Converted the same way as the pre-auth list, but stored in its own field.
        if (vo.getFreeAuthClientPolicies() != null) {
            List<FreeAuthPolicyPO> list = new ArrayList<>(vo.getFreeAuthClientPolicies().size());
            for (FreeAuthPolicyVO freeAuthVo : vo.getFreeAuthClientPolicies()) {
                FreeAuthPolicyPO freeAuthPo = BeanUtil.convert(freeAuthVo, FreeAuthPolicyPO.class);
                if (freeAuthPo != null) {
                    freeAuthPo.setPolicyType(0);
                    list.add(freeAuthPo);
                }
            }
            po.setFreeAuthClientPolicies(list);
        }
        return po;
    }

    public void setEntryValidator(EntryValidator entryValidator) {
        this.entryValidator = entryValidator;
    }
}
