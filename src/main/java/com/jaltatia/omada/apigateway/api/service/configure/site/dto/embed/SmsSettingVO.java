/*
 * Bean-validated SMS settings that can be built from a stored SmsSettingPO through fromPO. Most
 * fields carry @NotNull, but userLimit and countryCode do not, so either may be null. authTimeout
 * is validated recursively through @Valid, so its own constraints are checked along with this
 * object's. toString prints every field in declaration order.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.SmsSettingPO;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Range;

public class SmsSettingVO {
    @NotNull(message = "SMS parameter [sid] should not be null")
    private String sid;

    @NotNull(message = "SMS parameter [authToken] should not be null")
    private String authToken;

    @NotNull(message = "SMS parameter [phoneNum] should not be null")
    @Pattern(regexp = "\\+\\d{6,}")
    private String phoneNum;

    @NotNull(message = "SMS parameter [userLimitEnable] should not be null")
    private Boolean userLimitEnable;

    @Range(min = 1, max = 10)
    private Integer userLimit;

    @NotNull(message = "SMS parameter [authTimeOut] should not be null")
    @Valid
    private AuthTimeoutVO authTimeout;

    /**
     * The ^$ branch accepts an empty string. Otherwise the value must be a plus sign followed by
     * exactly one of the listed codes, so +86 passes while 86 or +86x fails. This pattern does not
     * check a null value.
     */
    @Pattern(regexp = "^$|^\\+(93|374|994|973|880|975|673|855|86|670|995|852|91|62|98|964|972|81|962|850|82|965|996|856|961|853|60|960|976|95|977|968|92|970|63|974|7|966|65|94|963|886|992|66|90|90|993|971|998|84|967|355|376|43|375|32|387|359|3491|385|357|420|45|372|298|358|33|49|350|30|36|354|353|39|371|423|370|352|389|356|373|377|382|31|47|48|351|40|378|381|421|386|34|46|41|380|44|379|213|244|229|267|226|257|237|3491|238|236|235|269|242|243|253|20|240|291|251|241|220|233|224|245|225|254|266|231|218|261|265|223|222|230|212|258|264|227|234|262|250|239|221|248|232|252|27|211|34|249|268|255|228|216|256|260|263|1684|61|682|679|689|1671|692|691|687|64|1670|680|675|685|677|676|688|678|1684|1264|1268|297|247|1|1246|501|1441|1|1345|506|53|1767|1809|1809201|503|299|1473|590|1671|502|509|504|1876|596|52|1664|599|505|1670|507|1787|1869|1758|508|1784|1868|1649|1|1284|1340|54|591|55|56|57|593|500|594|592|595|51|597|598|58|883)$",
            message = "SMS parameter [countryCode] is invalid.")
    private String countryCode;

    /**
     * Returns null for a null PO. The bulk copy builds the top-level fields, and then authTimeout
     * is replaced by a separately built AuthTimeoutVO copied from the PO's nested timeout value,
     * so the VO holds a new instance of the VO type.
     */
    public static SmsSettingVO fromPO(SmsSettingPO smsSetting) {
        if (smsSetting == null) {
            return null;
        } else {
            SmsSettingVO vo = BeanUtil.copyToNewInstance(smsSetting, SmsSettingVO.class);
            vo.setAuthTimeout(BeanUtil.copyToNewInstance(smsSetting.getAuthTimeout(), AuthTimeoutVO.class));
            return vo;
        }
    }

    public String getSid() {
        return this.sid;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public Boolean getUserLimitEnable() {
        return this.userLimitEnable;
    }

    public Integer getUserLimit() {
        return this.userLimit;
    }

    public AuthTimeoutVO getAuthTimeout() {
        return this.authTimeout;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setUserLimitEnable(Boolean userLimitEnable) {
        this.userLimitEnable = userLimitEnable;
    }

    public void setUserLimit(Integer userLimit) {
        this.userLimit = userLimit;
    }

    public void setAuthTimeout(AuthTimeoutVO authTimeout) {
        this.authTimeout = authTimeout;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        return "SmsSettingVO(sid=" + this.getSid() + ", authToken=" + this.getAuthToken() + ", phoneNum=" + this.getPhoneNum() + ", userLimitEnable=" + this.getUserLimitEnable() + ", userLimit=" + this.getUserLimit() + ", authTimeout=" + this.getAuthTimeout() + ", countryCode=" + this.getCountryCode() + ")";
    }
}
