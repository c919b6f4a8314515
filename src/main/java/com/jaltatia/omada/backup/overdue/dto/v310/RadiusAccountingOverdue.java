/*
 * Holds a RADIUS accounting server setting as a JSON-mapped, validated bean. The server IP and
 * password are kept encrypted in memory: the setters pass the plain value through
 * AesUtil.encryptString before storing it, and the getters pass the stored value through
 * AesUtil.decryptString. The pattern constraints on those two getters therefore check the
 * decrypted text, while the port and interval ranges sit on the fields. A private converter copies
 * the values into a RadiusAccountingCOverdue and turns null flags into false.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.common.util.crypto.AesUtil;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Range;

/**
 * Null properties are left out of serialized JSON, so an unset port or interval produces no key at
 * all.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RadiusAccountingOverdue {
    @JsonProperty("radiusAccountingEnable")
    private Boolean radiusAccountingEnable;

    @JsonProperty("accountingServerIp")
    private String accountingServerIp;

    /**
     * A null value passes this check, as it does for other Bean Validation range constraints; only
     * a present value outside 0..65535 fails.
     */
    @Range(min = 0, max = 65535, message = "Value of Accounting Radius Port is form 0 to 65535.")
    @JsonProperty("accountingServerPort")
    private Integer accountingServerPort;

    @JsonProperty("accountingServerPassword")
    private String accountingServerPassword;

    @JsonProperty("interimUpdateEnable")
    private Boolean interimUpdateEnable;

    @Range(min = 60, max = 86400, message = "Value of interim update interval is from 60 to 86400")
    @JsonProperty("interimUpdateInterval")
    private Integer interimUpdateInterval;

    public Boolean getRadiusAccountingEnable() {
        return radiusAccountingEnable;
    }

    public void setRadiusAccountingEnable(Boolean radiusAccountingEnable) {
        this.radiusAccountingEnable = radiusAccountingEnable;
    }

    @Pattern(regexp = "^$|\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b", message = "Value of Accounting Radius Server IP should be correct ip address.")
    public String getAccountingServerIp() {
        return AesUtil.decryptString(accountingServerIp);
    }

    public void setAccountingServerIp(String accountingServerIp) {
        this.accountingServerIp = AesUtil.encryptString(accountingServerIp);
    }

    public Integer getAccountingServerPort() {
        return accountingServerPort;
    }

    /**
     * Allows 1 to 128 characters from '!' to '~' (octal 041 to 0176). A space, an empty string or
     * a 129-character password fails, and the check runs on the decrypted value.
     */
    @Pattern(regexp = "^[\\041-\\0176]{1,128}$", message = "RADIUS password should be 1~128 visible ASCII characters.")
    public String getAccountingServerPassword() {
        return AesUtil.decryptString(accountingServerPassword);
    }

    public void setAccountingServerPassword(String accountingServerPassword) {
        this.accountingServerPassword = AesUtil.encryptString(accountingServerPassword);
    }

    public Boolean getInterimUpdateEnable() {
        return interimUpdateEnable;
    }

    public Integer getInterimUpdateInterval() {
        return interimUpdateInterval;
    }

    /**
     * Boolean.TRUE.equals turns a null flag into false instead of failing on unboxing. Port and
     * interval are copied as they are, possibly null, and IP and password go through the getters,
     * so the target receives decrypted text.
     */
    private RadiusAccountingCOverdue toRadiusAccountingC() {
        RadiusAccountingCOverdue radiusAccountingC = new RadiusAccountingCOverdue();

        radiusAccountingC.setEnable(Boolean.TRUE.equals(getRadiusAccountingEnable()));
        radiusAccountingC.setIp(getAccountingServerIp());
        radiusAccountingC.setPort(getAccountingServerPort());
        radiusAccountingC.setPwd(getAccountingServerPassword());
        radiusAccountingC.setUpdateEnable(Boolean.TRUE.equals(getInterimUpdateEnable()));
        radiusAccountingC.setUpdateInterval(getInterimUpdateInterval());
        return radiusAccountingC;
    }

}
