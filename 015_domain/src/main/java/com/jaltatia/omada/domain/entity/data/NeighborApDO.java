package com.jaltatia.omada.domain.entity.data;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "neighborap")
@Getter
@Setter
public class NeighborApDO {

    @Id
    private String id;
}
