package com.jaltatia.omada.domain.entity.omada.site;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * @type DO
 * @collection oswstaticrouting
 * @description 静态路由设置表对象
 **/
@Document(collection = "oswstaticrouting")
@Getter
@Setter
@ToString(callSuper = true)
public class OswStaticRoutingPO extends BaseStaticRoutingPO {

    /**
     * 设备 mac
     */
    @Field("mac")
    private String mac;

    /**
     * 管理距离
     */
    private Integer distance;

}
