/*
 * Maps one document of the MongoDB client collection for Spring Data, with each Java property
 * stored under the short key in its @Field annotation, such as lastSeen as last and totalTraffic
 * as traffic. Rate limit and IP settings are embedded sub-documents, and the class-level and
 * field-level annotations declare the indexes Spring Data can create for it.
 */
package com.jaltatia.omada.domain.entity.omada.client;

import com.jaltatia.omada.domain.entity.omada.client.embed.ClientIpSettingDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.index.IndexDirection;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * 表client
 */
@Document(collection = "client")
@CompoundIndexes({
        // The site-and-last index has site first and last descending, so a query filtering by site
        // and sorting newest-seen first can use it; site_block likewise serves site filters
        // combined with block.
        @CompoundIndex(name = "mac_site", def = "{'mac':1,'site':1}"),
        @CompoundIndex(name = "site_block", def = "{'site':1,'block':-1}"),
        @CompoundIndex(name = "site_1_last_-1", def = "{'site': 1, 'last': -1}"),
})
@Getter
@Setter
@ToString
public class ClientDO {
    // Maps to the MongoDB _id key.
    @Id
    private String id;
    // Leads the mac_site compound index, so lookups by MAC address can use it even without a site.
    @Field("mac")
    private String mac;
    /**
     * Client所属site
     */
    @Field("site")
    private String site;
    /**
     * Client name
     */
    @Indexed
    @Field("name")
    private String name;
    @Field("type")
    private String type;
    /**
     * 上次看到的时间
     */
    @Field("last")
    @Indexed(direction = IndexDirection.ASCENDING)
    private Long lastSeen;
    /**
     * 总流量
     */
    @Field("traffic")
    private Long totalTraffic;
    /**
     * 总上传流量
     */
    @Indexed
    @Field("total_up")
    private Long totalUpload;
    /**
     * 总下载流量
     */
    @Indexed
    @Field("total_down")
    private Long totalDownload;
    /**
     * 总在线时长
     */
    @Indexed
    @Field("total_du")
    private Long totalDuration;
    @Field("vid")
    private Integer vid;
    @Field("block")
    private Boolean block;

    /**
     * Guest配置
     */
    @Field("guest")
    @Indexed
    private Boolean guest;
    /**
     * 是否无线连接
     */
    @Field("wireless")
    @Indexed
    private Boolean wireless;
    /**
     * 限速设置
     */
    @Field("rate")
    private ClientRateLimitSettingDO rateLimit;
    /**
     * LAN网络地址设置
     */
    @Field("ip")
    private ClientIpSettingDO ipSetting;
    /**
     * 直接连接的设备类型
     */
    @Field("conn_dev")
    private String connectDevType;
    /**
     * Client创建时间
     */
    @Indexed
    @Field("create")
    private Long createTime;
}
