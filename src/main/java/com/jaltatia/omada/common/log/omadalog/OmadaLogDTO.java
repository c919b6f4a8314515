/*
 * Mutable record of one log entry: OmadaLogger.buildDto fills it, a LogWriter receives it, and
 * SyslogSender.send reads module, level, content and time from it. No field has a default or
 * check, and each setter stores the given reference as is.
 */
package com.jaltatia.omada.common.log.omadalog;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

@KeepClassNameAndSetter
public class OmadaLogDTO {

    private String key;

    /**
     * SyslogSender maps only Device, Client, System and Operation to a facility; any other value
     * makes that send fail.
     */
    private String module;

    /**
     * Only Error, Warning and Information map to a syslog severity.
     */
    private String level;

    private String content;

    /**
     * Epoch milliseconds; SyslogSender writes it as UTC with millisecond precision.
     */
    private Long time;

    private String site;

    /**
     * Non-blank replace parameters; buildDto leaves this null, not empty, when none qualify.
     */
    private List<String> searchNames;

    @Override
    public String toString() {
        // Builds the text by reflection, so new fields show up without editing this method.
        return ReflectionToStringBuilder.reflectionToString(this);
    }

    public String getKey() {
        return key;
    }

    public String getModule() {
        return module;
    }

    public String getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public Long getTime() {
        return time;
    }

    public String getSite() {
        return site;
    }

    public List<String> getSearchNames() {
        return searchNames;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSearchNames(List<String> searchNames) {
        this.searchNames = searchNames;
    }
}
