/*
 * Method annotation kept at runtime so it can be read by reflection. It describes an endpoint by
 * its required access levels, service type, path and HTTP methods.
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
 * permission defaults to READ and serviceType to CONTROLLER. path and method have no default, so
 * every use must supply them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ControllerApi {
    /**
     * An array, so one endpoint may list several access levels.
     */
    AccessLevel[] permission() default AccessLevel.READ;
    ServiceType serviceType() default ServiceType.CONTROLLER;
    String path();
    HttpMethod[] method();
}
