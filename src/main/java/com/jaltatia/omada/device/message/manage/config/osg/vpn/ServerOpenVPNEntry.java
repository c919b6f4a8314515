/*
 * Describes one server-side OpenVPN entry for Jackson, with a service type and port, local network
 * and binding lists, and an address pool string; null values are omitted from the JSON. Equality
 * and hash codes come from reflection, and clone gives the copy its own integer lists.
 */
package com.jaltatia.omada.device.message.manage.config.osg.vpn;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"id",
		"operation",
		"enable",
		"name",
		"service_type",
		"service_port",
		"local_network",
		"local_binding",
		"ippool"
})
public class ServerOpenVPNEntry extends BaseVpn {

	// Type and port are boxed, so either can be left null and omitted independently.
	@JsonProperty("service_type")
	private Integer serviceType;

	@JsonProperty("service_port")
	private Integer servicePort;

	@JsonProperty("local_network")
	private List<Integer> localNetwork;

	@JsonProperty("local_binding")
	private List<Integer> localBinding;

	@JsonProperty("ippool")
	private String ippool;

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public Object clone() {
		// After super.clone(), only the two lists need replacing; the remaining fields are Integer
		// or String values that cannot change.
		ServerOpenVPNEntry cloned = (ServerOpenVPNEntry) super.clone();

		List<Integer> localNetwork = cloned.getLocalNetwork();
		if (localNetwork != null) {
			// A shallow copy is enough for Integer elements; a null list is left null.
			List<Integer> list = new ArrayList<>(localNetwork);
			cloned.setLocalNetwork(list);
		}

		List<Integer> localBinding = cloned.getLocalBinding();
		if (localBinding != null) {
			List<Integer> list = new ArrayList<>(localBinding);
			cloned.setLocalBinding(list);
		}

		return cloned;
	}

	public Integer getServiceType() {
		return serviceType;
	}

	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}

	public Integer getServicePort() {
		return servicePort;
	}

	public void setServicePort(Integer servicePort) {
		this.servicePort = servicePort;
	}

	// Getters and setters share the list reference with the caller.
	public List<Integer> getLocalNetwork() {
		return localNetwork;
	}

	public void setLocalNetwork(List<Integer> localNetwork) {
		this.localNetwork = localNetwork;
	}

	public List<Integer> getLocalBinding() {
		return localBinding;
	}

	public void setLocalBinding(List<Integer> localBinding) {
		this.localBinding = localBinding;
	}

	public String getIppool() {
		return ippool;
	}

	public void setIppool(String ippool) {
		this.ippool = ippool;
	}

}
