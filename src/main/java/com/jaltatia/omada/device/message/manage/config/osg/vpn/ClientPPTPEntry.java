/*
 * Maps one PPTP client VPN entry to and from JSON. It adds login credentials, an mppeenc code, the
 * remote server, remote and local network lists, and a local binding to the BaseVpn fields. Unlike
 * the L2TP entry, it carries no psk. Equality and hashing compare every field by reflection, and
 * clone gives the copy its own lists.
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
 * Null fields are dropped from the JSON output, and the inherited base keys come first in the
 * listed order.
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
		"mppeenc",
		"remote_server",
		"remote_network",
		"local_network",
		"local_binding"
})
public class ClientPPTPEntry extends BaseVpn {

	@JsonProperty("workmode")
	private Integer workmode;

	@JsonProperty("username")
	private String username;

	@JsonProperty("password")
	private String password;

	@JsonProperty("mppeenc")
	private Integer mppeenc;

	@JsonProperty("remote_server")
	private String remoteServer;

	@JsonProperty("remote_network")
	private List<String> remoteNetwork;

	@JsonProperty("local_network")
	private List<Integer> localNetwork;

	@JsonProperty("local_binding")
	private Integer localBinding;

	// Reflection walks this class and its superclasses, skipping static and transient fields, so
	// the hash tracks exactly the fields that equals compares.
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	// Lists are compared element by element, so two entries with equal but separate network lists
	// are equal.
	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	// Both list fields are copied into new ArrayLists after super.clone; null lists are left null.
	// For example, if the original's remoteNetwork holds two entries and one is removed from the
	// clone's list, the original still holds two.
	@Override
	public Object clone() {
		ClientPPTPEntry clientPPTPEntry = (ClientPPTPEntry) super.clone();
		List<String> clientRemoteNetwork = clientPPTPEntry.getRemoteNetwork();
		if (clientRemoteNetwork != null) {
			clientPPTPEntry.setRemoteNetwork(new ArrayList<>(clientRemoteNetwork));
		}
		List<Integer> clientLocalNetwork = clientPPTPEntry.getLocalNetwork();
		if (clientLocalNetwork != null) {
			clientPPTPEntry.setLocalNetwork(new ArrayList<>(clientLocalNetwork));
		}
		return clientPPTPEntry;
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

	public Integer getMppeenc() {
		return mppeenc;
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

	public void setMppeenc(Integer mppeenc) {
		this.mppeenc = mppeenc;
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

	public void setLocalBinding(Integer localBinding) {
		this.localBinding = localBinding;
	}
}
