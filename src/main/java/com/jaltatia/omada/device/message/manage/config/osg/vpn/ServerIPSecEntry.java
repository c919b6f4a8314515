/*
 * Describes one server-side IPSec tunnel as a Jackson-mapped object carrying peer, network and
 * binding lists plus IKE phase one and phase two settings. Each unset value is left null and
 * dropped from the JSON. Equality and hash codes come from reflection over all fields. clone gives
 * a copy whose three lists are new lists, so the copy's lists can be edited without changing this
 * entry's.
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
 * The key order also names id, operation, enable and name, which this class does not declare
 * itself.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"id",
		"operation",
		"enable",
		"name",
		"remote_peer",
		"remote_network",
		"local_binding",
		"local_network",
		"ippool",
		"psk",
		"ike_version",
		"ike_proposal_1",
		"ike_proposal_2",
		"ike_proposal_3",
		"exchange_mode",
		"connection_type",
		"local_id_type",
		"local_id_value",
		"remote_id_type",
		"remote_id_value",
		"ikelifetime",
		"dpd_enable",
		"dpd_interval",
		"encapsulation_mode",
		"ph2_proposal_1",
		"ph2_proposal_2",
		"ph2_proposal_3",
		"pfs",
		"lifetime"
})
public class ServerIPSecEntry extends BaseVpn {

	// Every setting uses a boxed or reference type, so an unset value can stay null and be left
	// out of the serialized message rather than sent as zero or false.
	@JsonProperty("remote_peer")
	private String remotePeer;

	// Remote networks are kept as strings, while the local networks and bindings below are lists
	// of integers; clone copies all three lists.
	@JsonProperty("remote_network")
	private List<String> remoteNetwork;

	@JsonProperty("local_binding")
	private List<Integer> localBinding;

	@JsonProperty("local_network")
	private List<Integer> localNetwork;

	@JsonProperty("ippool")
	private String ippool;

	// Stored and returned as plain text; with NON_NULL it appears in the JSON whenever it is set.
	@JsonProperty("psk")
	private String psk;

	@JsonProperty("ike_version")
	private Integer ikeVersion;

	@JsonProperty("ike_proposal_1")
	private Integer ikeProposal1;

	@JsonProperty("ike_proposal_2")
	private Integer ikeProposal2;

	@JsonProperty("ike_proposal_3")
	private Integer ikeProposal3;

	@JsonProperty("exchange_mode")
	private Integer exchangeMode;

	@JsonProperty("connection_type")
	private Integer connectionType;

	@JsonProperty("local_id_type")
	private Integer localIdType;

	@JsonProperty("local_id_value")
	private String localIdValue;

	@JsonProperty("remote_id_type")
	private Integer remoteIdType;

	@JsonProperty("remote_id_value")
	private String remoteIdValue;

	@JsonProperty("ikelifetime")
	private Integer ikelifetime;

	// Boolean rather than boolean gives three states: true, false, or null, and null is omitted
	// from the JSON.
	@JsonProperty("dpd_enable")
	private Boolean dpdEnable;

	@JsonProperty("dpd_interval")
	private Integer dpdInterval;

	@JsonProperty("encapsulation_mode")
	private Integer encapsulationMode;

	// The phase two proposals repeat the three numbered slots of the IKE proposals above; each
	// slot is a separate nullable field, so any one can be omitted on its own.
	@JsonProperty("ph2_proposal_1")
	private Integer ph2Proposal1;

	@JsonProperty("ph2_proposal_2")
	private Integer ph2Proposal2;

	@JsonProperty("ph2_proposal_3")
	private Integer ph2Proposal3;

	@JsonProperty("pfs")
	private Integer pfs;

	@JsonProperty("lifetime")
	private Integer lifetime;

	@Override
	public int hashCode() {
		// Reflection covers the fields declared here and in superclasses, so a field added later
		// takes part automatically.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		// Uses the same reflective field comparison, so equal objects always get equal hash codes;
		// lists compare element by element, in order.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public Object clone() {
		// super.clone() supplies the starting copy and the three list fields are then replaced.
		// The other fields need no further work because they are strings or boxed values, which
		// are immutable.
		ServerIPSecEntry cloned = (ServerIPSecEntry) super.clone();

		List<String> remoteNetwork = cloned.getRemoteNetwork();
		if (remoteNetwork != null) {
			// A copy constructor is enough here: the elements are Strings and Integers, which
			// cannot change, so only the list object itself has to be new. A null list stays null.
			List<String> list = new ArrayList<>(remoteNetwork);
			cloned.setRemoteNetwork(list);
		}

		List<Integer> localNetwork = cloned.getLocalNetwork();
		if (localNetwork != null) {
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

	public String getRemotePeer() {
		return remotePeer;
	}

	public void setRemotePeer(String remotePeer) {
		this.remotePeer = remotePeer;
	}

	// Accessors hand out and store list references directly, so a list passed to a setter or taken
	// from a getter stays shared with this entry.
	public List<String> getRemoteNetwork() {
		return remoteNetwork;
	}

	public void setRemoteNetwork(List<String> remoteNetwork) {
		this.remoteNetwork = remoteNetwork;
	}

	public List<Integer> getLocalBinding() {
		return localBinding;
	}

	public void setLocalBinding(List<Integer> localBinding) {
		this.localBinding = localBinding;
	}

	public List<Integer> getLocalNetwork() {
		return localNetwork;
	}

	public void setLocalNetwork(List<Integer> localNetwork) {
		this.localNetwork = localNetwork;
	}

	public String getIppool() {
		return ippool;
	}

	public void setIppool(String ippool) {
		this.ippool = ippool;
	}

	public String getPsk() {
		return psk;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public Integer getIkeVersion() {
		return ikeVersion;
	}

	public void setIkeVersion(Integer ikeVersion) {
		this.ikeVersion = ikeVersion;
	}

	public Integer getIkeProposal1() {
		return ikeProposal1;
	}

	public void setIkeProposal1(Integer ikeProposal1) {
		this.ikeProposal1 = ikeProposal1;
	}

	public Integer getIkeProposal2() {
		return ikeProposal2;
	}

	public void setIkeProposal2(Integer ikeProposal2) {
		this.ikeProposal2 = ikeProposal2;
	}

	public Integer getIkeProposal3() {
		return ikeProposal3;
	}

	public void setIkeProposal3(Integer ikeProposal3) {
		this.ikeProposal3 = ikeProposal3;
	}

	public Integer getExchangeMode() {
		return exchangeMode;
	}

	public void setExchangeMode(Integer exchangeMode) {
		this.exchangeMode = exchangeMode;
	}

	public Integer getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(Integer connectionType) {
		this.connectionType = connectionType;
	}

	public Integer getLocalIdType() {
		return localIdType;
	}

	public void setLocalIdType(Integer localIdType) {
		this.localIdType = localIdType;
	}

	public String getLocalIdValue() {
		return localIdValue;
	}

	public void setLocalIdValue(String localIdValue) {
		this.localIdValue = localIdValue;
	}

	public Integer getRemoteIdType() {
		return remoteIdType;
	}

	public void setRemoteIdType(Integer remoteIdType) {
		this.remoteIdType = remoteIdType;
	}

	public String getRemoteIdValue() {
		return remoteIdValue;
	}

	public void setRemoteIdValue(String remoteIdValue) {
		this.remoteIdValue = remoteIdValue;
	}

	public Integer getIkelifetime() {
		return ikelifetime;
	}

	public void setIkelifetime(Integer ikelifetime) {
		this.ikelifetime = ikelifetime;
	}

	public Boolean getDpdEnable() {
		return dpdEnable;
	}

	public void setDpdEnable(Boolean dpdEnable) {
		this.dpdEnable = dpdEnable;
	}

	public Integer getDpdInterval() {
		return dpdInterval;
	}

	public void setDpdInterval(Integer dpdInterval) {
		this.dpdInterval = dpdInterval;
	}

	public Integer getEncapsulationMode() {
		return encapsulationMode;
	}

	public void setEncapsulationMode(Integer encapsulationMode) {
		this.encapsulationMode = encapsulationMode;
	}

	public Integer getPh2Proposal1() {
		return ph2Proposal1;
	}

	public void setPh2Proposal1(Integer ph2Proposal1) {
		this.ph2Proposal1 = ph2Proposal1;
	}

	public Integer getPh2Proposal2() {
		return ph2Proposal2;
	}

	public void setPh2Proposal2(Integer ph2Proposal2) {
		this.ph2Proposal2 = ph2Proposal2;
	}

	public Integer getPh2Proposal3() {
		return ph2Proposal3;
	}

	public void setPh2Proposal3(Integer ph2Proposal3) {
		this.ph2Proposal3 = ph2Proposal3;
	}

	public Integer getPfs() {
		return pfs;
	}

	public void setPfs(Integer pfs) {
		this.pfs = pfs;
	}

	public Integer getLifetime() {
		return lifetime;
	}

	public void setLifetime(Integer lifetime) {
		this.lifetime = lifetime;
	}

}
