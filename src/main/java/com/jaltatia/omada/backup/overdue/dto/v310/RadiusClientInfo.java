/*
 * Holds one client's RADIUS accounting session state: session id, user, address, timers, phase,
 * retry count, limits and terminate cause. The phase is stored as the integer code of the nested
 * AccountingPhase enum and starts at the IDLE code. Timing counters start at 0, while the last
 * guest uptime, traffic limits, expiry and terminate cause stay null until set. The class exposes
 * only getters and toString, and AccountingPhase.valueOf(int) turns a stored code back into a
 * constant.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

public class RadiusClientInfo {
    /**
     * Starts false, so getAcctEnable returns false rather than null on a fresh object.
     */
    private Boolean acctEnable = false;
    /**
     * 流水号
     */
    private String acctSessionId;
    /**
     * 用户名
     */
    private String username;
    /**
     * ip地址
     */
    private String framedIp;
    /**
     * 闲置超时
     */
    private Long idleTimeout = 0L;
    /**
     * interim间隔
     */
    private Long acctInterimInterval = 0L;
    /**
     * 开始时间
     */
    private Long startTime = 0L;
    /**
     * 更新最后时间
     */
    private Long interimUpdateLastTime = 0L;
    /**
     * 异步最后在线时间
     */
    private Long usedGuestLastUpTime;

    /**
     * 停止时间
     */
    private Long stopTime = 0L;
    /**
     * 状态
     */
    private Integer acctPhase = AccountingPhase.IDLE.getPhase();
    /**
     * 失败重试次数
     */
    private Integer retry = 0;
    /**
     * 客户限速
     */
    private ClientRateLimitSettingOverdue clientRateLimitSetting;

    /**
     * 下载流量
     */
    private Long downLimit;
    /**
     * 上传流量
     */
    private Long upLimit;
    /**
     * 过期时间
     */
    private Long expiredTime;

    /** Acct-Terminate-Cause
     * 1		User-Request
     * 2		Lost-Carrier
     * 3		Lost-Service
     * 4		Idle-Timeout
     * 5		Session-Timeout
     * 6		Admin-Reset
     * 7		Admin-Reboot
     * 8		Port-Error
     * 9		NAS-Error
     * 10		NAS-Request
     * 11		NAS-Reboot
     * 12		Port-Unneeded
     * 13		Port-Preempted
     * 14		Port-Suspended
     * 15		Service-Unavailable
     * 16		Callback
     * 17		User-Error
     * 18		Host-Request
     */
    private Integer acctTerminateCause;


    @Override
    public String toString() {
        // Labels itself RadiusAccountingInfo and lists every field. It calls toString on the
        // nested rate limit setting when that is non-null and prints null otherwise.
        return "RadiusAccountingInfo{" +
                "acctEnable=" + acctEnable +
                ", acctSessionId=" + acctSessionId +
                ", username=" + username +
                ", framedIp=" + framedIp +
                ", idleTimeout=" + idleTimeout +
                ", acctInterimInterval=" + acctInterimInterval +
                ", startTime=" + startTime +
                ", interimUpdateLastTime=" + interimUpdateLastTime +
                ", usedGuestLastUpTime=" + usedGuestLastUpTime +
                ", stopTime=" + stopTime +
                ", acctPhase=" + acctPhase +
                ", retry=" + retry +
                ", clientRateLimitSetting=" + clientRateLimitSetting +
                ", downLimit=" + downLimit +
                ", upLimit=" + upLimit +
                ", expiredTime=" + expiredTime +
                ", acctTerminateCause=" + acctTerminateCause +
                '}';
    }

    public Boolean getAcctEnable() {
        return acctEnable;
    }

    public String getAcctSessionId() {
        return acctSessionId;
    }

    public String getUsername() {
        return username;
    }

    public String getFramedIp() {
        return framedIp;
    }

    public Long getIdleTimeout() {
        return idleTimeout;
    }

    public Long getAcctInterimInterval() {
        return acctInterimInterval;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getInterimUpdateLastTime() {
        return interimUpdateLastTime;
    }

    public Long getUsedGuestLastUpTime() {
        return usedGuestLastUpTime;
    }

    public Long getStopTime() {
        return stopTime;
    }

    /**
     * Returns the raw code, which is 0 (IDLE) on a new object. Pass it to
     * AccountingPhase.valueOf(int) to get the constant.
     */
    public Integer getAcctPhase() {
        return acctPhase;
    }

    /**
     * Starts at 0 and is returned boxed, never null on a fresh object.
     */
    public Integer getRetry() {
        return retry;
    }

    public ClientRateLimitSettingOverdue getClientRateLimitSetting() {
        return clientRateLimitSetting;
    }

    public Long getDownLimit() {
        return downLimit;
    }

    public Long getUpLimit() {
        return upLimit;
    }

    public Long getExpiredTime() {
        return expiredTime;
    }

    public Integer getAcctTerminateCause() {
        return acctTerminateCause;
    }

    /**
     * Each constant carries an explicit code, so a stored integer does not depend on declaration
     * order or ordinal.
     */
    public static enum AccountingPhase {

        IDLE(0),
        START(1),
        INTERIM_UPDATE(2),
        STOP(3);
        private int phase;

        AccountingPhase(int phase) {
            this.phase = phase;
        }

        public int getPhase() {
            return phase;
        }

        /**
         * Overloads the implicit valueOf(String) with a lookup by code. It scans all constants in
         * declaration order and returns the first whose code matches; for example, 2 gives
         * INTERIM_UPDATE.
         */
        public static AccountingPhase valueOf(int phaseVal) {
            AccountingPhase[] accountingPhases = AccountingPhase.values();
            for (AccountingPhase phase : accountingPhases) {
                if (phase.getPhase() == phaseVal) {
                    return phase;
                }
            }
            // Any code with no matching constant, such as 7 or -1, falls back to IDLE instead of
            // throwing.
            return AccountingPhase.IDLE;
        }
    }

}
