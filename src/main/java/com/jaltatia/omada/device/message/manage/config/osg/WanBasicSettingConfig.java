/*
 * Holds a list of WAN port ids as a Jackson-mapped config that leaves a null list out. equals and
 * hashCode compare fields by reflection, and clone copies the list.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.util.CollectionUtils;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WanBasicSettingConfig extends CommonCloneable {

    @JsonProperty("wanPorts")
    private List<Integer> wanPorts;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public Object clone() {
        WanBasicSettingConfig config = (WanBasicSettingConfig) super.clone();
        List<Integer> originalPorts = config.getWanPorts();
        // The list is copied only when it has elements. CollectionUtils.isEmpty is true for both
        // null and empty, so in those cases the copy keeps the reference from super.clone. For [1,
        // 2], the copy gets a new list [1, 2].
        if (!CollectionUtils.isEmpty(originalPorts)) {
            List<Integer> wanPorts = new ArrayList<>(originalPorts.size());
            wanPorts.addAll(originalPorts);
            config.setWanPorts(wanPorts);
        }
        return config;
    }
}
