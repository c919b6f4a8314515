package com.jaltatia.omada.domain.entity.omada.site.setting;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "sitesetting")
@TypeAlias("log")
@Getter
@Setter
public class LogSettingDO extends AbstractSiteSettingDO {

    public LogSettingDO() {
        this.key = "log";
    }
}
