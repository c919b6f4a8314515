/*
 * Names component-scanned beans. generateBeanName takes the name from the parent generator, which
 * calls buildDefaultBeanName when no explicit name is given, and swaps in the full class name on a
 * clash. buildDefaultBeanName lowers the leading capitals and strips a trailing Impl.
 */
package com.jaltatia.omada.start;

import java.util.Locale;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;
import org.springframework.util.ClassUtils;

/**
 * Names the scanned beans as the code looks them up: a bean is its class name with a small first
 * letter (a leading abbreviation small but for its last letter: RFScan is rfScan, DDns is dDns), and
 * an implementation (FooServiceImpl, FooImpl) is named after what it implements (fooService, foo);
 * the custom parts of the Spring Data repositories (FooRepositoryCustomImpl) keep their names.
 * When two classes of the same simple name are beans, the one found second is named by its full
 * class name.
 */
public class ServiceBeanNameGenerator extends AnnotationBeanNameGenerator {

    private static final String IMPL = "Impl";

    @Override
    public String generateBeanName(BeanDefinition definition, BeanDefinitionRegistry registry) {
        String name = super.generateBeanName(definition, registry);
        // A clash is only a different class under the same name; the same class seen again keeps
        // its name. Example: a.FooService and b.FooService both give fooService, so the later one
        // is registered as b.FooService.
        if (registry.containsBeanDefinition(name)
                && !definition.getBeanClassName().equals(registry.getBeanDefinition(name).getBeanClassName())) {
            return definition.getBeanClassName();
        }
        return name;
    }

    @Override
    protected String buildDefaultBeanName(BeanDefinition definition) {
        String name = ClassUtils.getShortName(definition.getBeanClassName());
        int small = 1;
        // Worked: RFScan has 'F' and 'S' upper at 1 and 2, so small becomes 2 and the result is
        // rf+Scan; DDns stops at 1 because 'n' is lower, giving d+Dns. The length-1 bound keeps
        // the last capital: ABC gives abC.
        while (small < name.length() - 1 && Character.isUpperCase(name.charAt(small)) && Character.isUpperCase(name.charAt(small + 1))) {
            small++;
        }
        name = name.substring(0, small).toLowerCase(Locale.ROOT) + name.substring(small);
        // FooServiceImpl becomes fooServiceImpl and then fooService; FooRepositoryCustomImpl keeps
        // its suffix.
        if (name.endsWith(IMPL) && !name.endsWith("Custom" + IMPL)) {
            return name.substring(0, name.length() - IMPL.length());
        }
        return name;
    }
}
