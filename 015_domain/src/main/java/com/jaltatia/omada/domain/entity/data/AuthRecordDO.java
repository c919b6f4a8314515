package com.jaltatia.omada.domain.entity.data;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "authrecord")
@Getter
@Setter
public class AuthRecordDO {

    @Id
    private String id;
}
