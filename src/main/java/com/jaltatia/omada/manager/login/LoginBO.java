/*
 * Login bookkeeping for one cache key: a count of login requests and the time of the last one.
 */
package com.jaltatia.omada.manager.login;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class LoginBO {

    /**
     * 登录控制器次数
     */
    private Integer loginTimes;

    /**
     * 上次登录控制器请求时间
     */
    private Long lastLoginReqTime;
}
