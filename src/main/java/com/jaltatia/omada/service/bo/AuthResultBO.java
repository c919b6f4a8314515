/*
 * Carries the outcome of an authentication attempt: an error code, the matched record (voucher,
 * local user, SMS token or RADIUS client info), a token string, start and end values and a vid.
 * Instances come from build, which sets the error code and then fills same-named fields from a
 * request VO. The remaining fields are set afterwards through the setters.
 */
package com.jaltatia.omada.service.bo;

import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.domain.entity.omada.client.embed.RadiusClientInfoDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.SmsTokenDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.service.vo.portal.BaseAuthReqVO;

import org.springframework.beans.BeanUtils;

public class AuthResultBO {

    private ErrorCode errorCode;

    private VoucherDO voucher;

    private LocalUserDO localUser;

    private SmsTokenDO smsToken;

    private RadiusClientInfoDO radiusClientInfo;

    private String fbToken;

    private Long start;

    private Long end;

    private Integer vid;

    /**
     * Sets errorCode first, then Spring BeanUtils.copyProperties copies each readable request
     * property whose name and type match a writable property here. A matching errorCode property
     * on the request would therefore overwrite the one passed in. With a null request only
     * errorCode is set and every other field stays null.
     */
    public static AuthResultBO build(ErrorCode errorCode, BaseAuthReqVO authInfoBO) {
        AuthResultBO authResultBO = new AuthResultBO();
        authResultBO.errorCode = errorCode;
        if (authInfoBO != null) {
            BeanUtils.copyProperties(authInfoBO, authResultBO);
        }
        return authResultBO;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public VoucherDO getVoucher() {
        return voucher;
    }

    public LocalUserDO getLocalUser() {
        return localUser;
    }

    public SmsTokenDO getSmsToken() {
        return smsToken;
    }

    public RadiusClientInfoDO getRadiusClientInfo() {
        return radiusClientInfo;
    }

    public String getFbToken() {
        return fbToken;
    }

    public Long getStart() {
        return start;
    }

    public Long getEnd() {
        return end;
    }

    public Integer getVid() {
        return vid;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setVoucher(VoucherDO voucher) {
        this.voucher = voucher;
    }

    public void setLocalUser(LocalUserDO localUser) {
        this.localUser = localUser;
    }

    public void setSmsToken(SmsTokenDO smsToken) {
        this.smsToken = smsToken;
    }

    public void setRadiusClientInfo(RadiusClientInfoDO radiusClientInfo) {
        this.radiusClientInfo = radiusClientInfo;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    @Override
    public String toString() {
        // Begins with Object's toString output (class name and hash) and reads each field through
        // its getter, so null fields print as the text null.
        return "AuthResultBO(super=" + super.toString() + ", errorCode=" + getErrorCode() + ", voucher=" + getVoucher() + ", localUser=" + getLocalUser() + ", smsToken=" + getSmsToken() + ", radiusClientInfo=" + getRadiusClientInfo() + ", fbToken=" + getFbToken() + ", start=" + getStart() + ", end=" + getEnd() + ", vid=" + getVid() + ")";
    }
}
