/*
 * Carries a user's site privileges: the SiteVO list, the lastVisited value, and a Boolean named
 * all.
 */
package com.jaltatia.omada.service.vo.user.result;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class PrivilegeResultVO {
    private List<SiteVO> sites;
    private String lastVisited;
    private Boolean all;
}
