/*
 * Extends DeviceVO with switch fields and can rewrite the loop description string in place.
 * transLoop parses loop into groups of port numbers, then rebuilds it, using portToLag to show any
 * number above the switch's total port count as a LAG label. The loop field must be set and the
 * port count passed before getLoop returns the rewritten form, and each call rewrites the field it
 * reads.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import com.jaltatia.omada.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SwitchVO extends DeviceVO {
    private Integer loopbackNum;
    private String loop;
    private Double poeRemain;
    private Integer fanStatus;
    private Boolean poeSupport;
    private Map<String, String> profiles;

    /**
     * Splits loop on '}', collects the decimal digit runs of each chunk, and rebuilds groups
     * "{a,b}" or "{a}" joined by commas; with 24 ports, "{3,26}" becomes "{3,LAG2}". It returns
     * with loop unchanged when StringUtil reports it empty or the count is null.
     */
    public void transLoop(Integer totalPortNum) {
        if (StringUtil.isEmpty(loop) || totalPortNum == null) {
            return;
        }
        // String.split drops trailing empty strings, so a final '}' adds no empty chunk.
        List<String> loopList = Arrays.asList(loop.split("\\}"));
        Pattern r = Pattern.compile("\\d+");
        List<List<Integer>> result = new ArrayList<>();
        loopList.forEach(x -> {
            Matcher m = r.matcher(x);
            List<Integer> pair = new ArrayList<>(2);
            while (m.find()) {
               pair.add(Integer.decode(m.group()));
            }
            result.add(pair);
        });

        StringBuilder loopItemList = new StringBuilder();
        result.stream().forEach(x -> {
            // Only the first two numbers of a chunk are written; any further numbers found are
            // ignored.
            if (x.size() > 1) {
                loopItemList.append("{").append(portToLag(x.get(0), totalPortNum)).append(",").append(portToLag(x.get(1), totalPortNum)).append("}").append(",");
            }
            else {
                loopItemList.append("{").append(portToLag(x.get(0), totalPortNum)).append("}").append(",");
            }
        });
        // Deletes the comma left after the last group.
        loop = loopItemList.replace(loopItemList.length()-1, loopItemList.length(), "").toString();
    }

    /**
     * Numbers above the total become LAG indexes counted from one: with 24 ports, 25 gives "LAG1",
     * while 24 or lower stays numeric.
     */
    private String portToLag(Integer portNum , Integer totalPortNum) {
        return portNum > totalPortNum ? "LAG"+ (portNum-totalPortNum) : portNum.toString();
    }

    /**
     * @return the loopbackNum
     */
    public Integer getLoopbackNum() {
        return loopbackNum;
    }

    /**
     * @return the loop
     */
    public String getLoop() {
        return loop;
    }

    /**
     * @return the poeRemain
     */
    public Double getPoeRemain() {
        return poeRemain;
    }

    /**
     * @return the fanStatus
     */
    public Integer getFanStatus() {
        return fanStatus;
    }

    /**
     * @return the poeSupport
     */
    public Boolean getPoeSupport() {
        return poeSupport;
    }

    /**
     * @return the profiles
     */
    public Map<String, String> getProfiles() {
        return profiles;
    }

    /**
     * @param loopbackNum the loopbackNum to set
     */
    public void setLoopbackNum(Integer loopbackNum) {
        this.loopbackNum = loopbackNum;
    }

    /**
     * @param loop the loop to set
     */
    public void setLoop(String loop) {
        this.loop = loop;
    }

    /**
     * @param poeRemain the poeRemain to set
     */
    public void setPoeRemain(Double poeRemain) {
        this.poeRemain = poeRemain;
    }

    /**
     * @param fanStatus the fanStatus to set
     */
    public void setFanStatus(Integer fanStatus) {
        this.fanStatus = fanStatus;
    }

    /**
     * @param  poeSupport the poeSupport to set
     */
    public void setPoeSupport(Boolean poeSupport) {
        this.poeSupport = poeSupport;
    }

    /**
     * @param profiles the profiles to set
     */
    public void setProfiles(Map<String, String> profiles) {
        this.profiles = profiles;
    }


}
