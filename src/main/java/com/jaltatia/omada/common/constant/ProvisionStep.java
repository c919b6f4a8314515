/*
 * Provisioning steps with codes 0 to 6 in declared order.
 */
package com.jaltatia.omada.common.constant;

public enum ProvisionStep {
    init(0),
    adoptConfiguring(1),
    configuring(2),
    rebooting(3),
    upgrading(4),
    rebootok(5),
    rebootFail(6);

    private int code;

    public int getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so this changes the code seen by every user of
     * the constant.
     */
    public void setCode(int code) {
        this.code = code;
    }


    private ProvisionStep(int code) {
        this.code = code;
    }
}
