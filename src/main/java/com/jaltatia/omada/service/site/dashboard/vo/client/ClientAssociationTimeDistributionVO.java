/*
 * Sums the association-time slots of many records into six buckets and a failure total, then
 * derives the share of associations under ten seconds.
 */
package com.jaltatia.omada.service.site.dashboard.vo.client;

import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatPO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Getter
@Setter
@ToString
public class ClientAssociationTimeDistributionVO
{

    private Integer lessThan2sNum;
    private Integer from2To4sNum;
    private Integer from4To6sNum;
    private Integer from6To8sNum;
    private Integer from8To10sNum;
    private Integer moreThan10sNum;
    private Integer fails = 0;
    // the percent of client associate time when less 10s in total
    private Integer lessThan10sPercent;

    public ClientAssociationTimeDistributionVO(List<? extends AssociationTimeStatPO> statDOList)
    {

        lessThan2sNum = 0;
        from2To4sNum = 0;
        from4To6sNum = 0;
        from6To8sNum = 0;
        from8To10sNum = 0;
        moreThan10sNum = 0;

        // Each record's getATimes() must hold at least 13 entries; slots merge in pairs, so slots
        // 0 and 1 feed the first bucket.
        for(AssociationTimeStatPO po : statDOList)
        {
            lessThan2sNum += po.getATimes().get(0) + po.getATimes().get(1);
            from2To4sNum += po.getATimes().get(2) + po.getATimes().get(3);
            from4To6sNum += po.getATimes().get(4) + po.getATimes().get(5);
            from6To8sNum += po.getATimes().get(6) + po.getATimes().get(7);
            from8To10sNum += po.getATimes().get(8) + po.getATimes().get(9);
            // The last three slots, 10 to 12, all go into the top bucket.
            moreThan10sNum += po.getATimes().get(10) + po.getATimes().get(11) + po.getATimes().get(12);
            fails = fails + po.getAssociationFailures();
        }

        // Failures are left out of this total, so the percentage covers only timed associations.
        int total = from8To10sNum + from2To4sNum + from4To6sNum + from6To8sNum + lessThan2sNum + moreThan10sNum;
        if(total != 0)
        {
            // With float division and truncation, 1 of 3 above ten seconds gives (1 - 0.333) * 100
            // = 66.67, cast to 66; when the total is zero the field stays null.
            lessThan10sPercent = (int) ((1 - (float) moreThan10sNum / total) * 100);
        }

    }

}
