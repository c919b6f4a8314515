/*
 * Holds counts of known clients, split by wired or wireless, by 2.4 GHz or 5 GHz band and by user
 * or guest role, each starting at zero.
 */
package com.jaltatia.omada.apigateway.api.service.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 已知客户端 统计信息
 */
@Getter
@Setter
@ToString
public class ClientStatVO {

    private int total = 0;

    private int wireless = 0;

    private int wired = 0;

    private int num2g = 0;

    private int num5g = 0;

    private int numUser = 0;

    private int numGuest = 0;

    private int num2gUser = 0;

    private int num5gUser = 0;

    private int num2gGuest = 0;

    private int num5gGuest = 0;

}
