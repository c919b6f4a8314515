/*
 * Carries a set of client identifiers under the JSON property clients, with a clone that gives the
 * copy its own set.
 */
package com.jaltatia.omada.device.message.manage.config.osg.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.HashSet;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class ClientTrafficRequire extends CommonCloneable {

    @JsonProperty("clients")
    private Set<String> clients;

    @Override
    public Object clone() {
        ClientTrafficRequire clone = (ClientTrafficRequire) super.clone();
        // 浅拷贝,对于基本数据类型,复制值，重新分配内存，对于引用类型拷贝引用地址。
        if (!CollectionUtils.isEmpty(clone.getClients())) {
            Set<String> set = new HashSet<>(clone.getClients().size());
            set.addAll(clone.getClients());
            clone.setClients(set);
        }
        return clone;
    }

    public Set<String> getClients() {
        return clients;
    }

    public void setClients(Set<String> clients) {
        this.clients = clients;
    }

    @Override
    public String toString() {
        return "ClientTrafficRequire(clients=" + this.getClients() + ")";
    }
}
