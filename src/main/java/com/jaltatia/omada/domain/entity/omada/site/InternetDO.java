/*
 * Mongo document in collection "waninternet" holding WAN port, IPv6 and load-balance settings,
 * identified by mac and by the indexed site field. Lombok supplies getters, setters and toString
 * only, so instances compare by identity. The nested setting objects are embedded in the same
 * document rather than referenced, so saving this object writes them all at once.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanLoadBalanceDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortIpv6SettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortSettingDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
@ToString
@Document(collection = "waninternet")
public class InternetDO {
    @Id
    private String id;
    private String mac;
    @Indexed
    private String site;
    private List<Integer> wanPorts;
    private Integer interval;
    @Field("wan_port_setting")
    private List<WanPortSettingDO> wanPortSettingList;
    @Field("wan_port_ipv6_setting")
    private List<WanPortIpv6SettingPO> wanPortIpv6Settings;
    /**
     * A single embedded object, not a list; it is null when the document lacks the key.
     */
    @Field("wan_load_balance")
    private WanLoadBalanceDO wanLoadBalance;

}
