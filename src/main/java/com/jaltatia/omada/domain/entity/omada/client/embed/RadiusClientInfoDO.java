/*
 * Holds a client's RADIUS accounting state: session id, framed IP, timers, limits and the current
 * phase, kept as the numeric code of AccountingPhase. Most counters start at 0 and the phase at
 * IDLE, so a fresh object reads as idle. The username is stored encrypted and only decrypted on
 * read.
 */
package com.jaltatia.omada.domain.entity.omada.client.embed;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * radius认证客户端的记账信息
 */
@Getter
@Setter
@ToString
public class RadiusClientInfoDO {
    // 记账开关
    @Field("acct_enable")
    private Boolean acctEnable = false;
    // 记账会话ID
    @Indexed
    @Field("acct_sessionId")
    private String acctSessionId;
    // 用户名，编码后存储
    @Setter(AccessLevel.NONE)
    private String username;
    //分配给客户端的IP
    @Field("framed_ip")
    private String framedIp;
    // 空闲超时
    @Field("idle_timeout")
    private Long idleTimeout = 0L;
    // 记账中间更新间隔
    @Field("acct_interim_interval")
    private Long acctInterimInterval = 0L;
    // 记账开始时间
    @Field("start_time")
    private Long startTime = 0L;
    // 上次中间更新时间
    @Field("interim_update_last_time")
    private Long interimUpdateLastTime = 0L;
    // 上次更新guest使用时间的时间点
    @Field("used_guest_last_up_time")
    private Long usedGuestLastUpTime;

    // 记账结束时间
    @Field("stop_time")
    private Long stopTime = 0L;
    // 记账过程阶段
    @Field("acct_phase")
    private Integer acctPhase = AccountingPhase.IDLE.getPhase();

    // 重试次数
    private Integer retry = 0;
    @Field("client_rate_limit_setting")
    private ClientRateLimitSettingDO clientRateLimitSetting;
    @Field("down_limit")
    private Long downLimit;
    @Field("up_limit")
    private Long upLimit;
    // 过期时间
    @Field("expired_time")
    private Long expiredTime;

    // 记账终止原因
    @Field("acct_terminate_cause")
    private Integer acctTerminateCause;

    /**
     * Decrypts the stored value on each call; Spring Data reads and writes the field directly, so
     * the document keeps the encrypted form under username.
     */
    public String getUsername() {
        return AesUtil.decryptString(this.username);
    }

    /**
     * The only setter, since Lombok's is turned off, so values set through it are encrypted before
     * being kept.
     */
    public void setUsername(String username) {
        this.username = AesUtil.encryptString(username);
    }

    /**
     * 记帐阶段
     */
    public enum AccountingPhase {
        IDLE(0),
        START(1),
        INTERIM_UPDATE(2),
        STOP(3),
        ;

        private int phase;

        AccountingPhase(int phase) {
            this.phase = phase;
        }

        public int getPhase() {
            return phase;
        }

        /**
         * Linear scan over the constants; an unknown code falls back to IDLE, e.g. 2 gives
         * INTERIM_UPDATE but 7 gives IDLE.
         */
        public static AccountingPhase valueOf(int phaseVal) {
            for (AccountingPhase phase : AccountingPhase.values()) {
                if (phase.getPhase() == phaseVal) return phase;
            }
            return IDLE;
        }
    }
}
