/*
 * Gives portal services the AuthReqResolveService base and a no-op onAuthRecord, so subclasses
 * override it only when they must react to auth records.
 */
package com.jaltatia.omada.service.auth.impl;

import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.service.auth.AuthReqResolveService;
import com.jaltatia.omada.service.auth.BasePortalService;
import com.jaltatia.omada.service.vo.portal.BaseAuthReqVO;

public abstract class BasePortalServiceAdaptor<BO extends BaseAuthReqVO>
        extends AuthReqResolveService implements BasePortalService<BO> {
    /**
     * Ignores the record.
     */
    @Override
    public void onAuthRecord(AuthRecordDO authRecord) {

    }
}
