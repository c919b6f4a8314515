/*
 * Base mapping for the device collection, holding identity, model and firmware data, adoption and
 * pending adoption state, location, controller binding, last-seen time and site. Subclasses such
 * as ApDO share this collection and set type, which is indexed alongside site. The unique index on
 * mac means no two documents can hold the same mac value, so a second insert with an existing mac
 * fails at the database.
 */
package com.jaltatia.omada.domain.entity.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.embed.AdoptInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.LocationDO;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 *
 * Device 实体
 *
 */
@Document(collection = "device")
@Getter
@Setter
@ToString
public class DeviceDO {

    @Id
    private String id;
    @Indexed
    private String type;
    @Indexed(unique = true)
    private String mac;
    private String name;
    private String model;
    @Field("model_version")
    private String modelVersion;
    @Field("firmware_version")
    private String firmwareVersion;
    @Field("hw_version")
    private String hwVersion;
    @Field("special_model")
    private String specialModel;
    @Field("compound_model")
    private String compoundModel;
    @Field("show_model")
    private String showModel;
    private String version;
    private String ip;
    @Field("adopt_info")
    private AdoptInfoDO adoptInfo;
    /**
     * Stored as p_adopt_info, separate from the current adoption data held in adopt_info.
     */
    @Field("p_adopt_info")
    private AdoptInfoDO pendingAdoptInfo;
    private LocationDO location;
    @Field("controller_id")
    private String controllerId;
    @Field("pending_ctrl_id")
    private String pendingCtrlId;
    @Field("last_seen")
    private Long lastSeen;
    @Indexed
    private String site;
    private Integer compatible;
    private String sn;
    @Field("component_info")
    private ComponentInfoPO componentInfo;

    /**
     * The literal comes first in Objects.equals, so a null site gives false instead of throwing.
     */
    public boolean inPendingSite() {
        return Objects.equals("PENDING-SITE", getSite());
    }
}
