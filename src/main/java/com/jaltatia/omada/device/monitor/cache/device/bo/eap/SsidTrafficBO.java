/*
 * Traffic totals plus a split of upload and download into 2g and 5g bands; as primitives they
 * start at 0 and are never null.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo.eap;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@KeepClass
@ToString
public class SsidTrafficBO {
    private long download;
    private long upload;
    private long download2g;
    private long upload2g;
    private long download5g;
    private long upload5g;
}
