/*
 * Describes one server-side L2TP entry for Jackson, with integer lists for local networks and
 * bindings. It also carries a deprecated list of user entries that is still serialized, compared
 * and cloned. clone copies the two integer lists and rebuilds the user list from per-user clones.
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
		"ipsecenc",
		"presharekey",
		"local_network",
		"local_binding",
		"ippool",
		"users"
})
public class ServerL2TPEntry extends BaseVpn {

	@JsonProperty("ipsecenc")
	private Integer ipsecenc;

	@JsonProperty("presharekey")
	private String presharekey;

	@JsonProperty("local_network")
	private List<Integer> localNetwork;

	@JsonProperty("local_binding")
	private List<Integer> localBinding;

	@JsonProperty("ippool")
	private String ippool;

	// Though deprecated, the field keeps its JSON key and still counts in the reflective equals
	// and hashCode.
	@Deprecated
	@JsonProperty("users")
	private List<VpnUserEntry> users;

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object clone() {
		ServerL2TPEntry cloned = (ServerL2TPEntry) super.clone();

		List<Integer> localNetwork = cloned.getLocalNetwork();
		if (localNetwork != null) {
			// Integers are immutable, so copying the list object is enough; a null list stays
			// null.
			List<Integer> list = new ArrayList<>(localNetwork);
			cloned.setLocalNetwork(list);
		}

		List<Integer> localBinding = cloned.getLocalBinding();
		if (localBinding != null) {
			List<Integer> list = new ArrayList<>(localBinding);
			cloned.setLocalBinding(list);
		}

		List<VpnUserEntry> users = cloned.getUsers();
		if (users != null) {
			// User entries are objects with their own clone(), so each one is cloned into a list
			// sized to the source. For example, two users give a new list of two clones in the
			// same order.
			List<VpnUserEntry> list = new ArrayList<>(users.size());
			for (VpnUserEntry vpnUserEntry : users) {
				list.add((VpnUserEntry) vpnUserEntry.clone());
			}
			cloned.setUsers(list);
		}

		return cloned;
	}

	public Integer getIpsecenc() {
		return ipsecenc;
	}

	public void setIpsecenc(Integer ipsecenc) {
		this.ipsecenc = ipsecenc;
	}

	public String getPresharekey() {
		return presharekey;
	}

	public void setPresharekey(String presharekey) {
		this.presharekey = presharekey;
	}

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

	// Returns the stored list itself, so callers edit the live user list.
	@Deprecated
	public List<VpnUserEntry> getUsers() {
		return users;
	}

	@Deprecated
	public void setUsers(List<VpnUserEntry> users) {
		this.users = users;
	}

}
