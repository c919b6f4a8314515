/*
 * Maps the single UI-preferences document of the globalsetting collection. The id field defaults
 * to "uiInterface", so each new instance addresses that one document, and a Spring Data save
 * replaces it rather than adding another.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "globalsetting")
@Getter
@Setter
@ToString
public class UIInterfaceDO {
    
    @Id
    private String id = "uiInterface";

    /**
     * Wrapper types let each setting read back as null when its key is missing from the stored
     * document.
     */
    @Field("use_24hour")
    private Boolean use24hour;

    @Field("time_zone")
    private Integer timeZone;

    @Field("fixed_menu")
    private Boolean fixedMenu;

    @Field("show_pdevices")
    private Boolean showPDevices;

    @Field("refresh_btn_enable")
    private Boolean refreshBtnEnable;

    @Field("refresh_rate")
    private Integer refreshRate;

    @Field("websocket_enable")
    private Boolean websocketEnable;
}
