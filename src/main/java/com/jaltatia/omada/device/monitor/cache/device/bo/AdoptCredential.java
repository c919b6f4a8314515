/*
 * Holds a user name and password pair, used as the pending credential for an adopt attempt; the
 * no-argument constructor leaves both null.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo;

public class AdoptCredential {
	private String userName;
	private String password;
	
	public String getUserName() {
		return userName;
	}
	public String getPassword() {
		return password;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public AdoptCredential() {}
	
	public AdoptCredential(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}
	
}
