/*
 * Holds the portal access control settings of a site. It inherits the common site setting
 * operations and adds an update of one site's access control that returns an OperationResponse.
 */
package com.jaltatia.omada.service.site.portal;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.service.site.CommonSiteSettingService;

public interface PortalAccessControlService extends CommonSiteSettingService<PortalAccessControlPO> {

    OperationResponse updateAccessControl(String siteId, PortalAccessControlPO portalAccessControl);
}
