package com.jaltatia.omada.device.monitor.mesh.bo;

/**
 * Retry count and login credentials for fixing a mesh link. Any field may be null, and the
 * no-argument constructor leaves all three null. toString prints the retry count and username as
 * they are set, and masks the password.
 */
public class FixMeshLinkBO {
    private Integer addRetryCount;
    private String username;
    private String password;

    public FixMeshLinkBO(Integer addRetryCount, String username, String password) {
        this.addRetryCount = addRetryCount;
        this.username = username;
        this.password = password;
    }

    public void setAddRetryCount(Integer addRetryCount) {
        this.addRetryCount = addRetryCount;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getAddRetryCount() {
        return addRetryCount;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public FixMeshLinkBO() {
    }

    @Override
    public String toString() {
        return "FixMeshLinkBO(addRetryCount=" + this.getAddRetryCount() + ", username=" + this.getUsername() + ", password=" + (this.getPassword() == null ? null : "******") + ")";
    }
}
