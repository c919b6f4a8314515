package com.jaltatia.omada.domain.entity.omada.device.osg;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OsgDeviceMiscDO {
}
