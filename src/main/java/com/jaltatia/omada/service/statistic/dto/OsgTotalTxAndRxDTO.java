package com.jaltatia.omada.service.statistic.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * OSG总下行，上行字节数
 *
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class OsgTotalTxAndRxDTO {

    /**
     * 总上传字节数
     */
    private Long tx;


    /**
     * 总下载字节数
     */
    private Long rx;
}
