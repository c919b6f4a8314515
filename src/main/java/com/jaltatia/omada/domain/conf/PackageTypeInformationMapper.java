/*
 * Spring Data type mapper that builds two lookup maps once, in the constructor, by scanning the
 * given packages for classes annotated with @TypeAlias. Reading a document resolves its stored
 * alias through typesByAlias. Writing asks aliasesByType for the alias of the entity's class.
 * After construction both maps are only read.
 */
package com.jaltatia.omada.domain.conf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.convert.TypeInformationMapper;
import org.springframework.data.mapping.Alias;
import org.springframework.data.util.ClassTypeInformation;
import org.springframework.data.util.TypeInformation;
import org.springframework.util.ClassUtils;

/**
 * Maps the @TypeAlias of every class under the given base packages to its type and back. A type
 * without an alias gets no type hint.
 */
public class PackageTypeInformationMapper implements TypeInformationMapper {

    private final Map<String, Class<?>> typesByAlias = new HashMap<>();
    private final Map<Class<?>, String> aliasesByType = new HashMap<>();

    public PackageTypeInformationMapper(List<String> basePackages) {
        // Passing false turns off the default component filters, so only the TypeAlias filter
        // below selects classes.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(TypeAlias.class));
        for (String basePackage : basePackages) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(basePackage)) {
                // Each found class is loaded through this class's own class loader.
                Class<?> type = ClassUtils.resolveClassName(candidate.getBeanClassName(), getClass().getClassLoader());
                String alias = type.getAnnotation(TypeAlias.class).value();
                // If two classes share an alias, typesByAlias keeps the later one while both
                // classes stay in aliasesByType.
                typesByAlias.put(alias, type);
                aliasesByType.put(type, alias);
            }
        }
    }

    @Override
    public TypeInformation<?> resolveTypeFrom(Alias alias) {
        String name = alias.mapTyped(String.class);
        Class<?> type = name == null ? null : typesByAlias.get(name);
        // Returning null tells the caller the alias is unknown, both for a non-string alias and
        // for an unmapped name.
        return type == null ? null : ClassTypeInformation.from(type);
    }

    @Override
    public Alias createAliasFor(TypeInformation<?> type) {
        // Lookup uses the raw class, so generic parameters play no part in choosing the alias.
        return Alias.ofNullable(aliasesByType.get(type.getType()));
    }
}
