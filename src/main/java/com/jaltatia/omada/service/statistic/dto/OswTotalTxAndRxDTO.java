/*
 * Holds a pair of total upload (tx) and download (rx) byte counts; Lombok generates the getters,
 * setters, both constructors and toString.
 */
package com.jaltatia.omada.service.statistic.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class OswTotalTxAndRxDTO {
    /**
     * 总上传字节
     */
    private Long tx;
    /**
     * 总下载字节
     */
    private Long rx;
}
