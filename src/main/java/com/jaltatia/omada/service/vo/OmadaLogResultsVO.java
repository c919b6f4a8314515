/*
 * Wraps a list of log count groups, each an OmadaLogNumVO.
 */
package com.jaltatia.omada.service.vo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;

@Getter
@Setter
@ToString
public class OmadaLogResultsVO {
     /**
      * The field has package access, but Lombok still generates its public getter and setter.
      */
     ArrayList<OmadaLogNumVO> logResults;
}
