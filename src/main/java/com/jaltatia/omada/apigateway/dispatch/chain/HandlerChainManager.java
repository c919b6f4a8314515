/*
 * Builds a HandlerChain for each resolved ServiceMethodInfo. Every chain gets the same handler
 * list instance held here, not a copy, so handlers are shared across requests and changes made to
 * that list reach all chains.
 */
package com.jaltatia.omada.apigateway.dispatch.chain;

import com.jaltatia.omada.apigateway.dispatch.cache.ServiceMethodInfo;
import com.jaltatia.omada.apigateway.dispatch.chain.handler.RequestHandler;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.util.List;

/**
 * Generaete {@link HandlerChain} for a {@link ServiceMethodInfo}.
 *
 */
@KeepClassNameAndSetter
public class HandlerChainManager {

	private List<RequestHandler> handlers;

	public HandlerChain createChain(ServiceMethodInfo methodInfo) {
		HandlerChain chain = new HandlerChain(methodInfo);
		chain.setHandlers(handlers);
		return chain;
	}

	public void setHandlers(List<RequestHandler> handlers) {
		this.handlers = handlers;
	}
}
