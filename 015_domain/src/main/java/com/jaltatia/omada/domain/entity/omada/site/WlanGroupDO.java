package com.jaltatia.omada.domain.entity.omada.site;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "wlangroup")
@Getter
@Setter
public class WlanGroupDO {

    @Id
    private String id;
}
