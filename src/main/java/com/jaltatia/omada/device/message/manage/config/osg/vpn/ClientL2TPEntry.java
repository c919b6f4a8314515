/*
 * Maps one L2TP client VPN entry to and from JSON. It adds login credentials, an ipsecenc code, a
 * pre-shared key, the remote server, remote and local network lists, and a local binding to the
 * BaseVpn fields. Equality and hashing compare every field by reflection. clone gives the copy its
 * own network lists so the two entries can be edited separately.
 */
package com.jaltatia.omada.device.message.manage.config.osg.vpn;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Null fields are left out of the JSON, and the listed order writes the inherited base keys before
 * the L2TP keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"id",
		"operation",
		"enable",
		"name",
		"workmode",
		"username",
		"password",
		"ipsecenc",
		"remote_server",
		"remote_network",
		"local_network",
		"psk",
		"local_binding"
})
public class ClientL2TPEntry extends BaseVpn {

	@JsonProperty("workmode")
	private Integer workmode;

	@JsonProperty("username")
	private String username;

	@JsonProperty("password")
	private String password;

	@JsonProperty("ipsecenc")
	private Integer ipsecenc;

	@JsonProperty("remote_server")
	private String remoteServer;

	@JsonProperty("remote_network")
	private List<String> remoteNetwork;

	@JsonProperty("local_network")
	private List<Integer> localNetwork;

	@JsonProperty("psk")
	private String psk;

	@JsonProperty("local_binding")
	private Integer localBinding;

	// Reflection covers every non-static, non-transient field, including those declared in
	// superclasses, so a newly added field joins the hash with no further code; this stays
	// consistent with equals below.
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		// Two entries are equal only when every field matches, with lists compared element by
		// element; null or an unrelated class gives false.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	// After super.clone, both network lists are replaced with new ArrayLists, so adding or
	// removing items on the clone leaves the original's lists unchanged; a null list stays null.
	// Sharing the String and Integer elements is harmless because those types are immutable.
	@Override
	public Object clone() {
		ClientL2TPEntry clientL2TPEntry = (ClientL2TPEntry) super.clone();
		List<String> clientRemoteNetwork = clientL2TPEntry.getRemoteNetwork();
		if (clientRemoteNetwork != null) {
			clientL2TPEntry.setRemoteNetwork(new ArrayList<>(clientRemoteNetwork));
		}
		List<Integer> clientLocalNetwork = clientL2TPEntry.getLocalNetwork();
		if (clientLocalNetwork != null) {
			clientL2TPEntry.setLocalNetwork(new ArrayList<>(clientLocalNetwork));
		}
		return clientL2TPEntry;
	}

	public Integer getWorkmode() {
		return workmode;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public Integer getIpsecenc() {
		return ipsecenc;
	}

	public String getRemoteServer() {
		return remoteServer;
	}

	// Returns the stored list itself, so changes made through it change this entry.
	public List<String> getRemoteNetwork() {
		return remoteNetwork;
	}

	public List<Integer> getLocalNetwork() {
		return localNetwork;
	}

	public String getPsk() {
		return psk;
	}

	public Integer getLocalBinding() {
		return localBinding;
	}

	public void setWorkmode(Integer workmode) {
		this.workmode = workmode;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setIpsecenc(Integer ipsecenc) {
		this.ipsecenc = ipsecenc;
	}

	public void setRemoteServer(String remoteServer) {
		this.remoteServer = remoteServer;
	}

	public void setRemoteNetwork(List<String> remoteNetwork) {
		this.remoteNetwork = remoteNetwork;
	}

	public void setLocalNetwork(List<Integer> localNetwork) {
		this.localNetwork = localNetwork;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public void setLocalBinding(Integer localBinding) {
		this.localBinding = localBinding;
	}
}
