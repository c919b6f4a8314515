package com.jaltatia.omada.domain.entity.omada.device.osw;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "oswport")
@Getter
@Setter
public class OswPortDO {

    @Id
    private String id;
}
