package com.jaltatia.omada.domain.entity.omada.device;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "apchannel")
@Getter
@Setter
public class ApChannelDO {

    @Id
    private String id;
}
