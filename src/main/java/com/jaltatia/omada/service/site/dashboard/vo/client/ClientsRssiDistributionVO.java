/*
 * Folds a map from RSSI value to client count into five bands, from -72 and below up to -45 and
 * above.
 */
package com.jaltatia.omada.service.site.dashboard.vo.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Map;

@Getter
@Setter
@ToString
public class ClientsRssiDistributionVO
{
    /**
     * Counters start at zero, so an empty map leaves every band at zero.
     */
    private Integer lessThan72 = 0;
    private Integer from71To65 = 0;
    private Integer from65To55 = 0;
    private Integer from55To45 = 0;
    private Integer moreThan45 = 0;

    /**
     * the key is an RSSI value, the value is the number of clients with it
     * @param clientRssiDistributionMap
     */
    public ClientsRssiDistributionVO(Map<Integer, Integer> clientRssiDistributionMap)
    {
        for(Map.Entry<Integer, Integer> entry : clientRssiDistributionMap.entrySet())
        {
            // Checks run from the weakest signal upward, so each key lands in exactly one band;
            // the boundaries -65, -55 and -45 go to the stronger band, so key -65 with 3 clients
            // adds 3 to from65To55.
            if(entry.getKey() <= -72)
            {
                lessThan72 += entry.getValue();
            }
            else if(entry.getKey() < -65)
            {
                from71To65 += entry.getValue();
            }
            else if(entry.getKey() < -55)
            {
                from65To55 += entry.getValue();
            }
            else if(entry.getKey() < -45)
            {
                from55To45 += entry.getValue();
            }
            else
            {
                moreThan45 += entry.getValue();
            }
        }
    }
}
