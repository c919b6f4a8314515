/*
 * Carries a portal's two access-control switches and their policy lists between the stored PO and
 * the API layer. fromPO builds an instance from a PO by copying both enable flags as they are and
 * converting each policy list element by element through FreeAuthPolicyVO.fromPO. The getters and
 * setters expose the four fields. The validation annotations take effect only when an instance is
 * validated, for example as request input.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.FreeAuthPolicyVO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.ToString;

import org.springframework.util.CollectionUtils;

@ToString
public class PortalAccessControlVO {
    // 预认证免认证策略
    @NotNull
    private Boolean preAuthAccessEnable;

    @Valid
    private List<FreeAuthPolicyVO> preAuthAccessPolicies;

    // 免认证特权策略
    @NotNull
    private Boolean freeAuthClientEnable;

    @Valid
    private List<FreeAuthPolicyVO> freeAuthClientPolicies;

    public static PortalAccessControlVO fromPO(PortalAccessControlPO portalAccessControl) {
        if (portalAccessControl == null) {
            return null;
        }
        PortalAccessControlVO portalAccessControlVO = new PortalAccessControlVO();
        portalAccessControlVO.setPreAuthAccessEnable(portalAccessControl.getPreAuthAccessEnable());
        portalAccessControlVO.setFreeAuthClientEnable(portalAccessControl.getFreeAuthClientEnable());
        List<FreeAuthPolicyPO> preAuthAccessPolicies = portalAccessControl.getPreAuthAccessPolicies();
        if (!CollectionUtils.isEmpty(preAuthAccessPolicies)) {
            // The list is presized to the source, and forEach keeps source order, so policy i of
            // the PO becomes policy i of the VO.
            List<FreeAuthPolicyVO> preFreeAuthPolicies = new ArrayList<>(preAuthAccessPolicies.size());
            preAuthAccessPolicies.forEach(freeAuthPolicy ->
                    preFreeAuthPolicies.add(FreeAuthPolicyVO.fromPO(freeAuthPolicy))
            );
            portalAccessControlVO.setPreAuthAccessPolicies(preFreeAuthPolicies);
        } else {
            // A null or empty source list yields Collections.emptyList(), which is immutable.
            // Callers that want to add to the list returned by getPreAuthAccessPolicies must copy
            // it first, or add throws UnsupportedOperationException.
            portalAccessControlVO.setPreAuthAccessPolicies(Collections.emptyList());
        }

        List<FreeAuthPolicyPO> freeAuthClientPolicies = portalAccessControl.getFreeAuthClientPolicies();
        if (!CollectionUtils.isEmpty(freeAuthClientPolicies)) {
            List<FreeAuthPolicyVO> freeAuthClientPolicyVOList = new ArrayList<>(freeAuthClientPolicies.size());
            freeAuthClientPolicies.forEach(freeAuthPolicy ->
                    freeAuthClientPolicyVOList.add(FreeAuthPolicyVO.fromPO(freeAuthPolicy))
            );
            portalAccessControlVO.setFreeAuthClientPolicies(freeAuthClientPolicyVOList);
        } else {
            // Same rule as the pre-auth list: a null or empty source becomes the immutable empty
            // list and never null.
            portalAccessControlVO.setFreeAuthClientPolicies(Collections.emptyList());
        }
        return portalAccessControlVO;
    }

	public Boolean getPreAuthAccessEnable() {
		return preAuthAccessEnable;
	}

	public List<FreeAuthPolicyVO> getPreAuthAccessPolicies() {
		return preAuthAccessPolicies;
	}

	public Boolean getFreeAuthClientEnable() {
		return freeAuthClientEnable;
	}

	public List<FreeAuthPolicyVO> getFreeAuthClientPolicies() {
		return freeAuthClientPolicies;
	}

	public void setPreAuthAccessEnable(Boolean preAuthAccessEnable) {
		this.preAuthAccessEnable = preAuthAccessEnable;
	}

	public void setPreAuthAccessPolicies(List<FreeAuthPolicyVO> preAuthAccessPolicies) {
		this.preAuthAccessPolicies = preAuthAccessPolicies;
	}

	public void setFreeAuthClientEnable(Boolean freeAuthClientEnable) {
		this.freeAuthClientEnable = freeAuthClientEnable;
	}

	public void setFreeAuthClientPolicies(List<FreeAuthPolicyVO> freeAuthClientPolicies) {
		this.freeAuthClientPolicies = freeAuthClientPolicies;
	}
    
}
