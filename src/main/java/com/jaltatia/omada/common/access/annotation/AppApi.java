/*
 * Method annotation kept at runtime so it can be read by reflection. It carries the access levels
 * required, the service type, the endpoint path and the HTTP methods accepted.
 */
package com.jaltatia.omada.common.access.annotation;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.constant.AccessLevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.http.HttpMethod;

/**
 * Declares the same members and defaults as ControllerApi: READ, CONTROLLER, and a mandatory path
 * and method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AppApi {
    /**
     * An array, so one endpoint may list several access levels.
     */
    AccessLevel[] permission() default AccessLevel.READ;
    ServiceType serviceType() default ServiceType.CONTROLLER;
    String path();
    HttpMethod[] method();
}
