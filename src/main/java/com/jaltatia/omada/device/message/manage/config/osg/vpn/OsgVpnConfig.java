/*
 * Holds a device's VPN settings as one list of entries per tunnel kind, plus a single tunnel
 * entry, mapped to and from JSON by Jackson. Null fields are left out of the output, and the keys
 * that are present are written in the fixed order the annotation gives. Equality and hash codes
 * come from reflection over the fields, so two configs match when every list holds equal entries
 * in the same order. clone builds a copy whose non-null entry lists are new lists of cloned
 * entries, so a caller can edit the copy's lists without changing this object's lists.
 */
package com.jaltatia.omada.device.message.manage.config.osg.vpn;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * With NON_NULL, a list left null is omitted from the JSON while an empty list is still written as
 * an empty array, so null and empty are not interchangeable for whoever reads the message.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"autoIPSecs",
		"manualIPSecs",
		"server_L2TPs",
		"server_PPTPs",
		"server_IPSecs",
		"server_OpenVPNs",
		"client_L2TPs",
		"client_PPTPs",
		"client_OpenVPNs",
		"tunnelTerminate"
})
public class OsgVpnConfig extends CommonCloneable {

	@JsonProperty("autoIPSecs")
	private List<AutoIPSecEntry> autoIPSecs;

	@JsonProperty("manualIPSecs")
	private List<ManualIPSecEntry> manualIPSecs;

	// The JSON keys for the server and client lists carry an underscore that the Java names drop,
	// so renaming a field leaves the wire key alone, but editing the annotation changes it.
	@JsonProperty("server_L2TPs")
	private List<ServerL2TPEntry> serverL2TPs;

	@JsonProperty("server_PPTPs")
	private List<ServerPPTPEntry> serverPPTPs;

	@JsonProperty("server_IPSecs")
	private List<ServerIPSecEntry> serverIPSecs;

	@JsonProperty("server_OpenVPNs")
	private List<ServerOpenVPNEntry> serverOpenVPNs;

	@JsonProperty("client_L2TPs")
	private List<ClientL2TPEntry> clientL2TPs;

	@JsonProperty("client_PPTPs")
	private List<ClientPPTPEntry> clientPPTPs;

	@JsonProperty("client_OpenVPNs")
	private List<ClientOpenVPNEntry> clientOpenVPNs;

	// Unlike the list fields, this single entry is not rebuilt by clone, so the copy keeps
	// whatever reference super.clone() gave it.
	@JsonProperty("tunnelTerminate")
	private VpnTunnelEntry tunnelTerminate;

	@Override
	public int hashCode() {
		// Reflection reads the non-transient fields declared here and in superclasses, and list
		// fields contribute through their own hashCode, so this stays in step with equals below.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		// Fields are compared the same way, so a new field joins equality automatically; two
		// configs whose lists differ only in order are unequal because List equality is
		// positional.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object clone() {
		// The copy starts from super.clone(). Each list is then read from the copy and replaced
		// with a fresh list of element clones, so the copy ends with list objects of its own.
		OsgVpnConfig cloned = (OsgVpnConfig) super.clone();

		List<AutoIPSecEntry> autoIPSecs = cloned.getAutoIPSecs();
		if (autoIPSecs != null) {
			// Capacity matches the source size. For example, a source of 3 entries yields a new
			// list holding the 3 clones in the same order. A null list is skipped and stays null,
			// and an empty one becomes a new empty list.
			List<AutoIPSecEntry> list = new ArrayList<>(autoIPSecs.size());
			for (AutoIPSecEntry autoIPSecEntry : autoIPSecs) {
				// Each element is copied through its own clone(); a null element would throw
				// NullPointerException here.
				list.add((AutoIPSecEntry) autoIPSecEntry.clone());
			}
			cloned.setAutoIPSecs(list);
		}

		// The same pattern repeats for each remaining list type, so a list field added to the
		// class needs a matching block or the copy shares that list with the original.
		List<ManualIPSecEntry> manualIPSecs = cloned.getManualIPSecs();
		if (manualIPSecs != null) {
			List<ManualIPSecEntry> list = new ArrayList<>(manualIPSecs.size());
			for (ManualIPSecEntry manualIPSecEntry : manualIPSecs) {
				list.add((ManualIPSecEntry) manualIPSecEntry.clone());
			}
			cloned.setManualIPSecs(list);
		}

		List<ServerL2TPEntry> serverL2TPs = cloned.getServerL2TPs();
		if (serverL2TPs != null) {
			List<ServerL2TPEntry> list = new ArrayList<>(serverL2TPs.size());
			for (ServerL2TPEntry serverL2TPEntry : serverL2TPs) {
				list.add((ServerL2TPEntry) serverL2TPEntry.clone());
			}
			cloned.setServerL2TPs(list);
		}

		List<ServerPPTPEntry> serverPPTPs = cloned.getServerPPTPs();
		if (serverPPTPs != null) {
			List<ServerPPTPEntry> list = new ArrayList<>(serverPPTPs.size());
			for (ServerPPTPEntry serverPPTPEntry : serverPPTPs) {
				list.add((ServerPPTPEntry) serverPPTPEntry.clone());
			}
			cloned.setServerPPTPs(list);
		}

		List<ServerIPSecEntry> serverIPSecs = cloned.getServerIPSecs();
		if (serverIPSecs != null) {
			List<ServerIPSecEntry> list = new ArrayList<>(serverIPSecs.size());
			for (ServerIPSecEntry serverIPSecEntry : serverIPSecs) {
				list.add((ServerIPSecEntry) serverIPSecEntry.clone());
			}
			cloned.setServerIPSecs(list);
		}

		List<ServerOpenVPNEntry> serverOpenVPNs = cloned.getServerOpenVPNs();
		if (serverOpenVPNs != null) {
			List<ServerOpenVPNEntry> list = new ArrayList<>(serverOpenVPNs.size());
			for (ServerOpenVPNEntry serverOpenVPNEntry : serverOpenVPNs) {
				list.add((ServerOpenVPNEntry) serverOpenVPNEntry.clone());
			}
			cloned.setServerOpenVPNs(list);
		}

		List<ClientL2TPEntry> clientL2TPs = cloned.getClientL2TPs();
		if (clientL2TPs != null) {
			List<ClientL2TPEntry> list = new ArrayList<>(clientL2TPs.size());
			for (ClientL2TPEntry clientL2TPEntry : clientL2TPs) {
				list.add((ClientL2TPEntry) clientL2TPEntry.clone());
			}
			cloned.setClientL2TPs(list);
		}

		List<ClientPPTPEntry> clientPPTPs = cloned.getClientPPTPs();
		if (clientPPTPs != null) {
			List<ClientPPTPEntry> list = new ArrayList<>(clientPPTPs.size());
			for (ClientPPTPEntry clientPPTPEntry : clientPPTPs) {
				list.add((ClientPPTPEntry) clientPPTPEntry.clone());
			}
			cloned.setClientPPTPs(list);
		}

		List<ClientOpenVPNEntry> clientOpenVPNs = cloned.getClientOpenVPNs();
		if (clientOpenVPNs != null) {
			List<ClientOpenVPNEntry> list = new ArrayList<>(clientOpenVPNs.size());
			for (ClientOpenVPNEntry clientOpenVPNEntry : clientOpenVPNs) {
				list.add((ClientOpenVPNEntry) clientOpenVPNEntry.clone());
			}
			cloned.setClientOpenVPNs(list);
		}

		return cloned;
	}

	// Getters return the stored list itself and setters keep the caller's list without copying, so
	// edits through either side change this config directly.
	public List<AutoIPSecEntry> getAutoIPSecs() {
		return autoIPSecs;
	}

	public void setAutoIPSecs(List<AutoIPSecEntry> autoIPSecs) {
		this.autoIPSecs = autoIPSecs;
	}

	public List<ManualIPSecEntry> getManualIPSecs() {
		return manualIPSecs;
	}

	public void setManualIPSecs(List<ManualIPSecEntry> manualIPSecs) {
		this.manualIPSecs = manualIPSecs;
	}

	public List<ServerL2TPEntry> getServerL2TPs() {
		return serverL2TPs;
	}

	public void setServerL2TPs(List<ServerL2TPEntry> serverL2TPs) {
		this.serverL2TPs = serverL2TPs;
	}

	public List<ServerPPTPEntry> getServerPPTPs() {
		return serverPPTPs;
	}

	public void setServerPPTPs(List<ServerPPTPEntry> serverPPTPs) {
		this.serverPPTPs = serverPPTPs;
	}

	public List<ServerIPSecEntry> getServerIPSecs() {
		return serverIPSecs;
	}

	public void setServerIPSecs(List<ServerIPSecEntry> serverIPSecs) {
		this.serverIPSecs = serverIPSecs;
	}

	public List<ServerOpenVPNEntry> getServerOpenVPNs() {
		return serverOpenVPNs;
	}

	public void setServerOpenVPNs(List<ServerOpenVPNEntry> serverOpenVPNs) {
		this.serverOpenVPNs = serverOpenVPNs;
	}

	public List<ClientL2TPEntry> getClientL2TPs() {
		return clientL2TPs;
	}

	public void setClientL2TPs(List<ClientL2TPEntry> clientL2TPs) {
		this.clientL2TPs = clientL2TPs;
	}

	public List<ClientPPTPEntry> getClientPPTPs() {
		return clientPPTPs;
	}

	public void setClientPPTPs(List<ClientPPTPEntry> clientPPTPs) {
		this.clientPPTPs = clientPPTPs;
	}

	public List<ClientOpenVPNEntry> getClientOpenVPNs() {
		return clientOpenVPNs;
	}

	public void setClientOpenVPNs(List<ClientOpenVPNEntry> clientOpenVPNs) {
		this.clientOpenVPNs = clientOpenVPNs;
	}

	public VpnTunnelEntry getTunnelTerminate() {
		return tunnelTerminate;
	}

	public void setTunnelTerminate(VpnTunnelEntry tunnelTerminate) {
		this.tunnelTerminate = tunnelTerminate;
	}

}
