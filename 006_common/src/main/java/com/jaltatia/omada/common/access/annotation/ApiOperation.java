package com.jaltatia.omada.common.access.annotation;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.constant.Privilege;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.http.HttpMethod;

/**
 * Declares the same members and defaults as ApiEndpoint: READ, CONTROLLER, and a mandatory path
 * and methods.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiOperation {
    Privilege[] accessModes() default Privilege.READ;
    ServiceType serviceType() default ServiceType.CONTROLLER;
    String path();
    HttpMethod[] methods();
}
