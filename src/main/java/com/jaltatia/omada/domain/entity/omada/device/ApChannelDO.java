/*
 * Maps one document of the apchannel collection: a mac plus a list of channel items stored under
 * channel_info, with Lombok accessors.
 */
package com.jaltatia.omada.domain.entity.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelItemDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "apchannel")
@Getter
@Setter
public class ApChannelDO {

    @Id
    private String id;

    @Field("channel_info")
    private List<ChannelItemDO> channelInfo;

    private String mac;
}
