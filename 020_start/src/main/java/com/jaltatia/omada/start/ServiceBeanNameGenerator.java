package com.jaltatia.omada.start;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;

/**
 * Names the scanned beans as the code looks them up: a bean is its class name with a small first
 * letter, and a service implementation (FooServiceImpl) is named after its service (fooService).
 * When two classes of the same simple name are beans, the one found second is named by its full
 * class name.
 */
public class ServiceBeanNameGenerator extends AnnotationBeanNameGenerator {

    private static final String SERVICE_IMPL = "ServiceImpl";

    @Override
    public String generateBeanName(BeanDefinition definition, BeanDefinitionRegistry registry) {
        String name = super.generateBeanName(definition, registry);
        if (registry.containsBeanDefinition(name)
                && !definition.getBeanClassName().equals(registry.getBeanDefinition(name).getBeanClassName())) {
            return definition.getBeanClassName();
        }
        return name;
    }

    @Override
    protected String buildDefaultBeanName(BeanDefinition definition) {
        String name = super.buildDefaultBeanName(definition);
        if (name.endsWith(SERVICE_IMPL)) {
            return name.substring(0, name.length() - "Impl".length());
        }
        return name;
    }
}
