/*
 * Wraps the list of bound cloud users as Lombok beans; both classes print all their fields through
 * toString, and userList stays null until it is set.
 */
package com.jaltatia.omada.cloud.common.bo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The cloud users bound to this controller, as Omada Cloud lists them.
 */
@Getter
@Setter
@ToString
public class DeviceUserInfoBO {

    private List<DeviceUserInfo> userList;

    /**
     * One cloud user. role is the cloud role (0 owner, 1 administrator, 2 viewer); bindingTime is
     * in milliseconds.
     */
    @Getter
    @Setter
    @ToString
    public static class DeviceUserInfo {

        private String accountId;

        private String cloudUserName;

        /**
         * As a primitive int, an unset role reads as 0, the owner value.
         */
        private int role;

        private Long bindingTime;
    }
}
