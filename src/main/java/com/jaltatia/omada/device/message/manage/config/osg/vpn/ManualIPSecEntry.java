/*
 * Maps one IPsec VPN entry to and from JSON. It adds these to the BaseVpn fields: the remote peer,
 * remote and local network lists, a list of local bindings, a pre-shared key, IKE settings with up
 * to three proposals, local and remote identity type and value, dpd settings, an encapsulation
 * mode, up to three ph2 proposals, a pfs code and two lifetimes. Equality and hashing compare
 * every field by reflection. clone copies all three list fields so the copy can be edited without
 * touching the original.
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
 * Null fields are omitted, so an entry with only some fields set sends only those keys. Here
 * local_binding is written before local_network, the reverse of the client entry classes.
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
public class ManualIPSecEntry extends BaseVpn {

	@JsonProperty("remote_peer")
	private String remotePeer;

	@JsonProperty("remote_network")
	private List<String> remoteNetwork;

	// A list here, unlike the single Integer local_binding of the client entries, so clone has to
	// copy it as well.
	@JsonProperty("local_binding")
	private List<Integer> localBinding;

	@JsonProperty("local_network")
	private List<Integer> localNetwork;

	@JsonProperty("psk")
	private String psk;

	@JsonProperty("ike_version")
	private Integer ikeVersion;

	// The three proposal slots are separate JSON keys rather than one array. An unset slot is null
	// and left out of the output.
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

	// The identity type is a numeric code, while its value is a free string; the remote pair at
	// remote_id_type and remote_id_value follows the same split.
	@JsonProperty("local_id_type")
	private Integer localIdType;

	@JsonProperty("local_id_value")
	private String localIdValue;

	@JsonProperty("remote_id_type")
	private Integer remoteIdType;

	@JsonProperty("remote_id_value")
	private String remoteIdValue;

	// ikelifetime and lifetime are independent keys, and either may be null without the other.
	@JsonProperty("ikelifetime")
	private Integer ikelifetime;

	// The flag and the interval are separate fields, so the JSON may carry an interval while
	// dpd_enable is null or false.
	@JsonProperty("dpd_enable")
	private Boolean dpdEnable;

	@JsonProperty("dpd_interval")
	private Integer dpdInterval;

	@JsonProperty("encapsulation_mode")
	private Integer encapsulationMode;

	// Phase-two proposals follow the same three-slot pattern as the IKE proposals above.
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

	// Reflection includes the BaseVpn fields and all three lists, so the hash matches equals as
	// fields are added.
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	// Entries are equal only when every field matches, with each list compared element by element;
	// null or an unrelated class gives false.
	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	// After super.clone, remoteNetwork, localNetwork and localBinding are each replaced with a new
	// ArrayList holding the same elements; a null list stays null. For example, if the original's
	// localBinding is [1, 2], the clone gets its own [1, 2], and appending 3 to the clone leaves
	// the original at [1, 2].
	@Override
	public Object clone() {
		ManualIPSecEntry manualIPSecEntry = (ManualIPSecEntry) super.clone();
		List<String> remoteNetwork = manualIPSecEntry.getRemoteNetwork();
		if (remoteNetwork != null) {
			manualIPSecEntry.setRemoteNetwork(new ArrayList<>(remoteNetwork));
		}
		List<Integer> localNetwork = manualIPSecEntry.getLocalNetwork();
		if (localNetwork != null) {
			manualIPSecEntry.setLocalNetwork(new ArrayList<>(localNetwork));
		}
		List<Integer> localBinding = manualIPSecEntry.getLocalBinding();
		if (localBinding != null) {
			manualIPSecEntry.setLocalBinding(new ArrayList<>(localBinding));
		}
		return manualIPSecEntry;
	}

	public String getRemotePeer() {
		return remotePeer;
	}

	public List<String> getRemoteNetwork() {
		return remoteNetwork;
	}

	// Returns the live list, so edits through it change this entry; call clone first to work on a
	// separate copy.
	public List<Integer> getLocalBinding() {
		return localBinding;
	}

	public List<Integer> getLocalNetwork() {
		return localNetwork;
	}

	public String getPsk() {
		return psk;
	}

	public Integer getIkeVersion() {
		return ikeVersion;
	}

	public Integer getIkeProposal1() {
		return ikeProposal1;
	}

	public Integer getIkeProposal2() {
		return ikeProposal2;
	}

	public Integer getIkeProposal3() {
		return ikeProposal3;
	}

	public Integer getExchangeMode() {
		return exchangeMode;
	}

	public Integer getConnectionType() {
		return connectionType;
	}

	public Integer getLocalIdType() {
		return localIdType;
	}

	public String getLocalIdValue() {
		return localIdValue;
	}

	public Integer getRemoteIdType() {
		return remoteIdType;
	}

	public String getRemoteIdValue() {
		return remoteIdValue;
	}

	public Integer getIkelifetime() {
		return ikelifetime;
	}

	public Boolean getDpdEnable() {
		return dpdEnable;
	}

	public Integer getDpdInterval() {
		return dpdInterval;
	}

	public Integer getEncapsulationMode() {
		return encapsulationMode;
	}

	public Integer getPh2Proposal1() {
		return ph2Proposal1;
	}

	public Integer getPh2Proposal2() {
		return ph2Proposal2;
	}

	public Integer getPh2Proposal3() {
		return ph2Proposal3;
	}

	public Integer getPfs() {
		return pfs;
	}

	public Integer getLifetime() {
		return lifetime;
	}

	public void setRemotePeer(String remotePeer) {
		this.remotePeer = remotePeer;
	}

	public void setRemoteNetwork(List<String> remoteNetwork) {
		this.remoteNetwork = remoteNetwork;
	}

	public void setLocalBinding(List<Integer> localBinding) {
		this.localBinding = localBinding;
	}

	public void setLocalNetwork(List<Integer> localNetwork) {
		this.localNetwork = localNetwork;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public void setIkeVersion(Integer ikeVersion) {
		this.ikeVersion = ikeVersion;
	}

	public void setIkeProposal1(Integer ikeProposal1) {
		this.ikeProposal1 = ikeProposal1;
	}

	public void setIkeProposal2(Integer ikeProposal2) {
		this.ikeProposal2 = ikeProposal2;
	}

	public void setIkeProposal3(Integer ikeProposal3) {
		this.ikeProposal3 = ikeProposal3;
	}

	public void setExchangeMode(Integer exchangeMode) {
		this.exchangeMode = exchangeMode;
	}

	public void setConnectionType(Integer connectionType) {
		this.connectionType = connectionType;
	}

	public void setLocalIdType(Integer localIdType) {
		this.localIdType = localIdType;
	}

	public void setLocalIdValue(String localIdValue) {
		this.localIdValue = localIdValue;
	}

	public void setRemoteIdType(Integer remoteIdType) {
		this.remoteIdType = remoteIdType;
	}

	public void setRemoteIdValue(String remoteIdValue) {
		this.remoteIdValue = remoteIdValue;
	}

	public void setIkelifetime(Integer ikelifetime) {
		this.ikelifetime = ikelifetime;
	}

	public void setDpdEnable(Boolean dpdEnable) {
		this.dpdEnable = dpdEnable;
	}

	public void setDpdInterval(Integer dpdInterval) {
		this.dpdInterval = dpdInterval;
	}

	public void setEncapsulationMode(Integer encapsulationMode) {
		this.encapsulationMode = encapsulationMode;
	}

	public void setPh2Proposal1(Integer ph2Proposal1) {
		this.ph2Proposal1 = ph2Proposal1;
	}

	public void setPh2Proposal2(Integer ph2Proposal2) {
		this.ph2Proposal2 = ph2Proposal2;
	}

	public void setPh2Proposal3(Integer ph2Proposal3) {
		this.ph2Proposal3 = ph2Proposal3;
	}

	public void setPfs(Integer pfs) {
		this.pfs = pfs;
	}

	public void setLifetime(Integer lifetime) {
		this.lifetime = lifetime;
	}
}
