package com.jaltatia.omada.domain.entity.data;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "omadalog")
@Getter
@Setter
public class OmadaLogDO {

    @Id
    private String id;
}
