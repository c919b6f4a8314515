/*
 * Keeps a list of site scenario strings as the "siteScenario" document of "globalsetting".
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import com.jaltatia.omada.domain.entity.omada.global.GlobalDataKeys;

import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "globalsetting")
public class SiteScenarioDO {

    @Id
    private String id = GlobalDataKeys.KEY_SITE_SCENARIO;

    /**
     * The Java name scenarios maps to the stored key "scenario", so property queries use scenarios
     * and raw ones use scenario. The list is returned as held, and is null when absent.
     */
    @Field("scenario")
    private List<String> scenarios;

    public String getId() {
        return id;
    }

    public List<String> getScenarios() {
        return scenarios;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScenarios(List<String> scenarios) {
        this.scenarios = scenarios;
    }
}
