/*
 * Stores the automatic backup schedule as a document in the shared "globalsetting" collection. It
 * adds an occurrence, a file count limit, a retention value and a path to the fields inherited
 * from BaseScheduleDO.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BaseScheduleTimeDO;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "globalsetting")
@TypeAlias("autobackup")
public class AutoBackupScheduleDO extends BaseScheduleDO {

    private BaseScheduleTimeDO occurrence;

    private Integer maxNumberOfFile;

    private Integer retention;

    private String path;

    public void setOccurrence(BaseScheduleTimeDO occurrence) {
        this.occurrence = occurrence;
    }

    public void setMaxNumberOfFile(Integer maxNumberOfFile) {
        this.maxNumberOfFile = maxNumberOfFile;
    }

    public void setRetention(Integer retention) {
        this.retention = retention;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public BaseScheduleTimeDO getOccurrence() {
        return occurrence;
    }

    public Integer getMaxNumberOfFile() {
        return maxNumberOfFile;
    }

    public Integer getRetention() {
        return retention;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "AutoBackupScheduleDO(super=" + super.toString() + ", occurrence=" + this.getOccurrence() + ", maxNumberOfFile=" + this.getMaxNumberOfFile() + ", retention=" + this.getRetention() + ", path=" + this.getPath() + ")";
    }
}
