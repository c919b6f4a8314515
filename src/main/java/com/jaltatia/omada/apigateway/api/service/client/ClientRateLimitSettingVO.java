/*
 * Holds a client's rate limit: an optional profile id, a master switch, and for upload and
 * download each an on/off flag, a unit restricted to 1 or 2, and a limit value. As a request body
 * it is checked by field constraints and by a class-level one. fromDO builds one from a
 * ClientRateLimitSettingDO.
 */
package com.jaltatia.omada.apigateway.api.service.client;

import com.jaltatia.omada.apigateway.api.validation.annotation.ValidClientRateLimit;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;

@ValidClientRateLimit
public class ClientRateLimitSettingVO {
    /**
     * Rate limit profile that the client is using.
     */
    private String rateLimitId;

    /**
     * Whether to enable the client rate limit.
     */
    private Boolean enable;

    /**
     * Whether the client's upload rate limiting is enabled.
     */
    private Boolean upEnable;

    /**
     * Unit of the upload limit, 1 or 2.
     */
    @NumberSet({ 1, 2 })
    private Integer upUnit;

    /**
     * Upload limit, in the unit given by upUnit.
     */
    private Long upLimit;

    /**
     * Whether the client's download rate limiting is enabled.
     */
    private Boolean downEnable;

    /**
     * Unit of the download limit, 1 or 2.
     */
    @NumberSet({ 1, 2 })
    private Integer downUnit;

    /**
     * Download limit, in the unit given by downUnit.
     */
    private Long downLimit;

    public static ClientRateLimitSettingVO fromDO(ClientRateLimitSettingDO rateLimitSettingDO) {
        if (rateLimitSettingDO == null) {
            return null;
        }
        ClientRateLimitSettingVO rateLimitSettingVO = new ClientRateLimitSettingVO();
        // Boolean.TRUE.equals turns a null or false flag into false, so the three switches are
        // never null in the result; for example, a DO whose enable is null gives enable false.
        rateLimitSettingVO.setEnable(Boolean.TRUE.equals(rateLimitSettingDO.getEnable()));
        rateLimitSettingVO.setUpEnable(Boolean.TRUE.equals(rateLimitSettingDO.getUpEnable()));
        // Units, limits and the profile id are copied unchanged, so a null upLimit in the DO stays
        // null whether upEnable ends up true or false.
        rateLimitSettingVO.setUpUnit(rateLimitSettingDO.getUpUnit());
        rateLimitSettingVO.setUpLimit(rateLimitSettingDO.getUpLimit());
        rateLimitSettingVO.setDownEnable(Boolean.TRUE.equals(rateLimitSettingDO.getDownEnable()));
        rateLimitSettingVO.setDownUnit(rateLimitSettingDO.getDownUnit());
        rateLimitSettingVO.setDownLimit(rateLimitSettingDO.getDownLimit());
        rateLimitSettingVO.setRateLimitId(rateLimitSettingDO.getRateLimitId());
        return rateLimitSettingVO;
    }

    public String getRateLimitId() {
        return this.rateLimitId;
    }

    public Boolean getEnable() {
        return this.enable;
    }

    public Boolean getUpEnable() {
        return this.upEnable;
    }

    public Integer getUpUnit() {
        return this.upUnit;
    }

    public Long getUpLimit() {
        return this.upLimit;
    }

    public Boolean getDownEnable() {
        return this.downEnable;
    }

    public Integer getDownUnit() {
        return this.downUnit;
    }

    public Long getDownLimit() {
        return this.downLimit;
    }

    public void setRateLimitId(String rateLimitId) {
        this.rateLimitId = rateLimitId;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setUpEnable(Boolean upEnable) {
        this.upEnable = upEnable;
    }

    public void setUpUnit(Integer upUnit) {
        this.upUnit = upUnit;
    }

    public void setUpLimit(Long upLimit) {
        this.upLimit = upLimit;
    }

    public void setDownEnable(Boolean downEnable) {
        this.downEnable = downEnable;
    }

    public void setDownUnit(Integer downUnit) {
        this.downUnit = downUnit;
    }

    public void setDownLimit(Long downLimit) {
        this.downLimit = downLimit;
    }

    /**
     * Prints every field through its getter, in declaration order.
     */
    @Override
    public String toString() {
        return "ClientRateLimitSettingVO(rateLimitId=" + this.getRateLimitId() + ", enable=" + this.getEnable() + ", upEnable=" + this.getUpEnable() + ", upUnit=" + this.getUpUnit() + ", upLimit=" + this.getUpLimit() + ", downEnable=" + this.getDownEnable() + ", downUnit=" + this.getDownUnit() + ", downLimit=" + this.getDownLimit() + ")";
    }
}
