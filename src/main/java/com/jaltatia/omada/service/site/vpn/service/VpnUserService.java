/*
 * Declares site VPN user management: adding, updating and deleting users, syncing users when a VPN
 * changes from an old to a new record, disconnecting a VPN's users, and checking whether the site
 * supports VPN users.
 */
package com.jaltatia.omada.service.site.vpn.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;

public interface VpnUserService
{

    OperationResponse addVpnUser(final VpnUserPO user);


    OperationResponse updateVpnUser(final VpnUserPO user);


    OperationResponse deleteVpnUser(final String site, final String id);


    void syncVpnUsers(final String site, final VpnDO oldVpn, final VpnDO newVpn);


    void disconnectVpnUser(final String site, final String vpnId);


    boolean isVpnUserSupported(final String site);
}
