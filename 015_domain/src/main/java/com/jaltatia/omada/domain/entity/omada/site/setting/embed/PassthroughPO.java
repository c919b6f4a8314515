package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PassthroughPO {
}
