/*
 * Converts stored link capabilities into speed and duplex view pairs. Equality generated by
 * Lombok's @Data covers both fields, so duplicate pairs collapse in the result set: two inputs of
 * speed 3 and duplex 1 give one output.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.domain.entity.omada.device.embed.OswLinkCap;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.springframework.util.CollectionUtils;

@Data
@AllArgsConstructor
public class OswLinkCapVO {
    private Integer linkSpeed;
    private Integer duplex;

    public static Set<OswLinkCapVO> fromPO(Set<OswLinkCap> oswLinkCapSet){
        // Null or empty input returns the shared immutable empty set, so callers cannot add to the
        // result.
        if(CollectionUtils.isEmpty(oswLinkCapSet)) return Collections.EMPTY_SET;
        return oswLinkCapSet.stream().map(oswLinkCap ->
                new OswLinkCapVO(oswLinkCap.getLinkSpeed(),oswLinkCap.getDuplex())).collect(Collectors.toSet());
    }
}
