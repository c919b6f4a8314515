/*
 * Collects base package names through chainable add methods and passes the gathered list to a new
 * PackageTypeInformationMapper when build is called.
 */
package com.jaltatia.omada.domain.conf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TypeMapperBuilder {

    /**
     * Keeps insertion order and duplicates; nothing filters or sorts the names before build.
     */
    List<String> packages = new ArrayList<>();

    public TypeMapperBuilder add(String basePackage) {
        packages.add(basePackage);
        return this;
    }

    public TypeMapperBuilder addAll(String[] basePackages) {
        packages.addAll(Arrays.asList(basePackages));
        return this;
    }

    public TypeMapperBuilder addAll(Collection<? extends String> basePackages) {
        packages.addAll(basePackages);
        return this;
    }

    public PackageTypeInformationMapper build() {
        return new PackageTypeInformationMapper(packages);
    }

}
