/*
 * Holds what a request needs once its path and HTTP method are resolved: the reflective method,
 * the bean it is invoked on, the access levels it requires and its service type. ApiServiceCache
 * builds one per registration and stores that same instance under every HTTP method listed, so a
 * setter call changes what all of those methods resolve to.
 */
package com.jaltatia.omada.apigateway.dispatch.cache;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.constant.AccessLevel;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Entity of method info.
 *
 */
public class ServiceMethodInfo {

	/**
	 * {@link Method} for invocation.
	 */
	private Method method;

	/**
	 * Service bean.
	 */
	private Object service;

	/**
	 * All the permissions required by the method.
	 */
	private Set<AccessLevel> permissions;

	private ServiceType serviceType;

	/**
	 * Package-private, so only code in this package creates instances; the permission set is kept
	 * as the reference passed in.
	 */
	ServiceMethodInfo(Method method, Object service, Set<AccessLevel> permissions, ServiceType serviceType) {
		this.method = method;
		this.service = service;
		this.permissions = permissions;
		this.serviceType = serviceType;
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public Object getService() {
		return service;
	}

	public void setService(Object service) {
		this.service = service;
	}

	public Set<AccessLevel> getPermissions() {
		return permissions;
	}

	public void setPermissions(Set<AccessLevel> permissions) {
		this.permissions = permissions;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}
}
