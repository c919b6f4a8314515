/*
 * Pairs a port number with a list of client entries. There are two ways to copy it: the copy
 * constructor (used by TopologyConfig.clone) and clone, which copies each entry through that
 * entry's clone. equals treats the list as a set, and hashCode uses only the port number.
 */
package com.jaltatia.omada.device.message.manage.config.osw.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Data;
import lombok.ToString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@Data
@ToString
public class OswPortClient extends CommonCloneable {

    private static final Logger log = LoggerFactory.getLogger(OswPortClient.class);

    @JsonProperty("portId")
    private Integer portId;

    @JsonProperty("clients")
    private List<OswClientEntry> clients;

    /**
     * The int is boxed into portId. The given list is stored directly, not copied, so later
     * changes to it are seen through this object.
     */
    public OswPortClient(int portId, List<OswClientEntry> clients) {
        this.portId = portId;
        this.clients = clients;
    }

    /**
     * Copy constructor. Each entry is copied through OswClientEntry's own copy constructor. A source
     * without a client list gives a copy without one.
     */
    public OswPortClient(OswPortClient oswPortClient) {
        this.portId = oswPortClient.getPortId();
        if (oswPortClient.getClients() == null) {
            return;
        }
        final List<OswClientEntry> cloneClients = new ArrayList<>();
        oswPortClient.getClients().forEach(
            oswClientEntry -> cloneClients.add(new OswClientEntry(oswClientEntry))
        );
        this.clients = cloneClients;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Port numbers are compared first. Then both lists become HashSets, so order and
        // duplicates are ignored: [a, b] equals [b, a, a]. A null list equals only a null list.
        if (!((OswPortClient) obj).getPortId().equals(portId)) {
            return false;
        }

        final List<OswClientEntry> otherClients = ((OswPortClient) obj).getClients();
        final Set<OswClientEntry> oswClientEntrySet1 = this.clients == null ? null : new HashSet<>(this.clients);
        final Set<OswClientEntry> oswClientEntrySet2 = otherClients == null ? null : new HashSet<>(otherClients);

        return Objects.equals(oswClientEntrySet1, oswClientEntrySet2);
    }

    /**
     * Each entry of a non-empty list is cloned into a new list of matching size. A null or empty
     * list is left as super.clone() returned it.
     */
    @Override
    public Object clone() {
        OswPortClient clone = (OswPortClient) super.clone();
        List<OswClientEntry> cloneClients = clone.getClients();
        if (!CollectionUtils.isEmpty(cloneClients)) {
            List<OswClientEntry> newClients = new ArrayList<>(cloneClients.size());
            for (OswClientEntry oswClientEntry : cloneClients) {
                newClients.add((OswClientEntry) oswClientEntry.clone());
            }
            clone.setClients(newClients);
        }

        return clone;
    }

    /**
     * Uses only portId, which equal objects always share, so hashing stays consistent with equals,
     * which also compares the client sets.
     */
    @Override
    public int hashCode() {
        return this.portId.hashCode();
    }
}
