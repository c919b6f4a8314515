/*
 * An ordered chain of version hops, each ending where the next begins. Upgrade lookup slices this
 * declaration order and requires the final hop to end at 4.4.0.
 */
package com.jaltatia.omada.compatible;

public enum  DbVersionStep {
    V400TOV410("4.0.0", "4.1.0"),
    V410ToV420("4.1.0", "4.2.0"),
    V420ToV427("4.2.0", "4.2.7"),
    V427ToV430("4.2.7", "4.3.0"),
    V430ToV440("4.3.0", "4.4.0"),
    ;

    private String fromVersion;
    private String toVersion;

    DbVersionStep(String fromVersion, String toVersion) {
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }

    public String getFromVersion() {
        return fromVersion;
    }

    public String getToVersion() {
        return toVersion;
    }
}
