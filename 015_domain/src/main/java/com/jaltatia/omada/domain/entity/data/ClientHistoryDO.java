package com.jaltatia.omada.domain.entity.data;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "clienthistory")
@Getter
@Setter
public class ClientHistoryDO {

    @Id
    private String id;
}
