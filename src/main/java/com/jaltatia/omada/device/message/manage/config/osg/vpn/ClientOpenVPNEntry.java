/*
 * Maps one OpenVPN client entry to and from JSON. It adds the service address and port, a local
 * network list, a local binding, and cert and cfg strings to the BaseVpn fields. Equality and
 * hashing use reflection over all fields, and clone copies the one list field.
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
 * Null fields are omitted from the JSON, and the inherited base keys are written first in the
 * listed order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"id",
		"operation",
		"enable",
		"name",
		"service_ip",
		"service_port",
		"local_network",
		"local_binding",
		"cert",
		"cfg"
})
public class ClientOpenVPNEntry extends BaseVpn {

	@JsonProperty("service_ip")
	private String serviceIp;

	@JsonProperty("service_port")
	private Integer servicePort;

	@JsonProperty("local_network")
	private List<Integer> localNetwork;

	@JsonProperty("local_binding")
	private Integer localBinding;

	@JsonProperty("cert")
	private String cert;

	@JsonProperty("cfg")
	private String cfg;

	// Reflection includes the inherited BaseVpn fields, so hashCode and equals always agree on
	// which fields count.
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	// The local network list is replaced with a fresh ArrayList, so the clone and the original
	// stop sharing it. The other fields hold Strings and Integers, which are immutable and need no
	// copy.
	@Override
	public Object clone() {
		ClientOpenVPNEntry clientOpenVPNEntry = (ClientOpenVPNEntry) super.clone();
		List<Integer> clientLocalNetwork = clientOpenVPNEntry.getLocalNetwork();
		if (clientLocalNetwork != null) {
			clientOpenVPNEntry.setLocalNetwork(new ArrayList<>(clientLocalNetwork));
		}
		return clientOpenVPNEntry;
	}

	public String getServiceIp() {
		return serviceIp;
	}

	public Integer getServicePort() {
		return servicePort;
	}

	// Returns the live list rather than a copy, so edits through it affect this entry.
	public List<Integer> getLocalNetwork() {
		return localNetwork;
	}

	public Integer getLocalBinding() {
		return localBinding;
	}

	public String getCert() {
		return cert;
	}

	public String getCfg() {
		return cfg;
	}

	public void setServiceIp(String serviceIp) {
		this.serviceIp = serviceIp;
	}

	public void setServicePort(Integer servicePort) {
		this.servicePort = servicePort;
	}

	public void setLocalNetwork(List<Integer> localNetwork) {
		this.localNetwork = localNetwork;
	}

	public void setLocalBinding(Integer localBinding) {
		this.localBinding = localBinding;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public void setCfg(String cfg) {
		this.cfg = cfg;
	}
}
