/*
 * Holds one port's number and the client entries reported on it, read from and written to JSON
 * under the keys "portId" and "clients". The copy constructor builds a new list of per-entry
 * copies. Equality and hashing use only the port number and each client's MAC, taken in list
 * order.
 */
package com.jaltatia.omada.device.message.manage.config.osw.client;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

/**
 * Connected Device Details
 */
@Slf4j
@Data
public class OswPortClient {
	@JsonProperty("portId")
	private Integer portId;

	@JsonProperty("clients")
	private List<OswClientEntry> clients;

	/**
	 * The given list is stored as it is, so later changes to it show up in this object.
	 */
	public OswPortClient(int portId, List<OswClientEntry> clients) {
		this.portId = portId;
		this.clients = clients;
	}

	public OswPortClient(OswPortClient oswPortClient) {
		this.portId = oswPortClient.getPortId();
		final List<OswClientEntry> tmpList = new ArrayList<>();
		// Each entry goes through OswClientEntry's copy constructor into a new list, so adding to
		// or removing from the copy's list leaves the source list unchanged.
		oswPortClient.getClients().stream().forEach(entry -> {
			OswClientEntry newEntry = new OswClientEntry(entry);
			tmpList.add(newEntry);
		});
		this.clients = tmpList;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof OswPortClient)) {
			return false;
		}
		if (!((OswPortClient) obj).getPortId().equals(this.portId)) {
			return false;
		}
		// This is false when the other object's clients field is null.
		if (!(((OswPortClient) obj).getClients() instanceof List)) {
			return false;
		}
		// clients are compared in order, by MAC address only
		ListIterator<OswClientEntry> it1 = this.clients.listIterator();
		ListIterator<OswClientEntry> it2 = ((OswPortClient) obj).getClients().listIterator();
		while (it1.hasNext() && it2.hasNext()) {
			OswClientEntry obj1 = it1.next();
			OswClientEntry obj2 = it2.next();
			// Entries at the same position match when both are null, or when their MACs are equal.
			if (!(obj1 == null ? obj2 == null : obj1.getMac().equals(obj2.getMac()))) {
				return false;
			}
		}
		// Both iterators must be used up, so lists of different lengths never compare equal.
		return !(it1.hasNext() || it2.hasNext());
	}

	@Override
	public int hashCode() {
		int result = Objects.hashCode(this.portId);
		if (this.clients != null) {
			for (OswClientEntry entry : this.clients) {
				// Each MAC hash is folded in by list order, which keeps the hash consistent with
				// equals. For example, portId 5 with one client whose MAC hashes to h gives 31 * 5
				// + h = 155 + h.
				result = 31 * result + (entry == null ? 0 : Objects.hashCode(entry.getMac()));
			}
		}
		return result;
	}
}
