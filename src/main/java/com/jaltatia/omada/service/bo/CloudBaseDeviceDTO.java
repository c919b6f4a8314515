/*
 * Four-string bean with a plain getter and setter for each field. Property copying matches these
 * pairs by name, so renaming one of them stops that value from being copied, without any error.
 */
package com.jaltatia.omada.service.bo;

/**
 * One entry of the snList sent to the cloud when devices are added by serial number. It is filled
 * from a CloudBaseDeviceBO by BeanUtils.copyProperties, after which the password is replaced by
 * its hash; toString leaves the password out.
 */
public class CloudBaseDeviceDTO {

    private String sn;

    private String name;

    private String username;

    /**
     * Holds the copied value until the caller swaps in the hash. Only after that replacement is
     * the value the one meant for sending.
     */
    private String password;

    @Override
    public String toString() {
        return "CloudBaseDeviceDTO(sn=" + getSn() + ", name=" + getName() + ", username=" + getUsername() + ")";
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSn() {
        return this.sn;
    }

    public String getName() {
        return this.name;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }
}
