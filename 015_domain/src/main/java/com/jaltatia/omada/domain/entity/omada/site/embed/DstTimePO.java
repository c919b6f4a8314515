package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DstTimePO {
}
