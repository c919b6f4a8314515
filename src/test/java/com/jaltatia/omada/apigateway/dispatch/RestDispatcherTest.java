/*
 * Tests the REST dispatcher on a minimal setup. Each test registers one annotated service class as
 * a Spring singleton and with ApiServiceRegister. It then builds a handler chain that holds only a
 * parameter resolver handler with a single resolver, and dispatches RequestEntity objects built
 * from a method and a URL. The first test checks path and method matching. The second checks how a
 * query value is converted into a primitive int parameter. Both tests go through the static
 * SpringContextHolder.setContext and ApiServiceRegister.registerService calls, and each call to
 * dispatcherFor installs a fresh context.
 */
package com.jaltatia.omada.apigateway.dispatch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltatia.omada.apigateway.dispatch.chain.HandlerChainManager;
import com.jaltatia.omada.apigateway.dispatch.chain.handler.RequestHandler;
import com.jaltatia.omada.apigateway.dispatch.chain.handler.impl.ParameterResolverHandler;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ParameterResolver;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl.PathVariableResolver;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl.RequestParameterResolver;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.spring.SpringContextHolder;

import java.net.URI;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class RestDispatcherTest {

    /**
     * The {siteId} segment of the path template is bound to the method argument through the
     * matching PathParam name.
     */
    public static class SiteService {
        @ControllerApi(path = "/t1/sites/{siteId}", method = HttpMethod.GET)
        public OperationResponse getSite(@PathParam("siteId") String siteId) {
            return new OperationResponse(ErrorCode.OK, "site " + siteId);
        }
    }

    /**
     * Takes a primitive int, so the query value must convert to a number; there is no null to fall
     * back on.
     */
    public static class PageService {
        @ControllerApi(path = "/t1/pages", method = HttpMethod.GET)
        public OperationResponse getPage(@QueryParam("page") int page) {
            return new OperationResponse(ErrorCode.OK, page);
        }
    }

    /**
     * Dispatches a request with no body. Nulls are passed for dispatch's two other arguments,
     * which the shown services never read.
     */
    private static OperationResponse call(RestDispatcher dispatcher, HttpMethod method, String url) {
        return dispatcher.dispatch(new RequestEntity<>(method, URI.create(url)), null, null);
    }

    /**
     * Only the one given resolver is in the chain. A dispatcher built with PathVariableResolver
     * therefore binds path segments only, and one built with RequestParameterResolver binds query
     * values only.
     */
    private static RestDispatcher dispatcherFor(String beanName, Class<?> service, ParameterResolver resolver) {
        StaticWebApplicationContext context = new StaticWebApplicationContext();
        context.registerSingleton(beanName, service);
        // The context must be refreshed before beans can be fetched from it; an unrefreshed
        // application context rejects getBean.
        context.refresh();
        SpringContextHolder.setContext(context);
        ApiServiceRegister.registerService(service);

        ParameterResolverHandler parameters = new ParameterResolverHandler();
        parameters.setResolvers(Collections.<ParameterResolver>singletonList(resolver));
        HandlerChainManager chains = new HandlerChainManager();
        chains.setHandlers(Collections.<RequestHandler>singletonList(parameters));
        RestDispatcher dispatcher = new RestDispatcher();
        dispatcher.setHandlerChainManager(chains);
        return dispatcher;
    }

    @Test
    void aRegisteredPathReachesItsServiceAndAnyOtherPathOrMethodIsUnsupported() {
        RestDispatcher dispatcher = dispatcherFor("siteService", SiteService.class, new PathVariableResolver());

        // The query string does not stop /t1/sites/42 from matching the template. siteId binds to
        // 42, so the result is "site 42".
        OperationResponse found = call(dispatcher, HttpMethod.GET, "http://localhost/t1/sites/42?page=1");
        assertEquals(ErrorCode.OK.getCode(), found.getErrorCode());
        assertEquals("site 42", found.getResult());

        int unsupported = ErrorCode.UNSUPPORTED_REQUEST_PATH.getCode();
        // An unknown path and a known path with the wrong method both give
        // UNSUPPORTED_REQUEST_PATH, not separate errors.
        assertEquals(unsupported, call(dispatcher, HttpMethod.GET, "http://localhost/t1/nowhere/42").getErrorCode());
        assertEquals(unsupported, call(dispatcher, HttpMethod.DELETE, "http://localhost/t1/sites/42").getErrorCode());
    }

    @Test
    void aBlankNumberForAPrimitiveQueryParameterIsAParameterError() {
        RestDispatcher dispatcher = dispatcherFor("pageService", PageService.class, new RequestParameterResolver());

        // page=3 converts to the int 3, which the service returns as its result. page= leaves an
        // empty string that cannot become an int, so dispatch answers PARAM_ERROR without calling
        // the service.
        assertEquals(3, call(dispatcher, HttpMethod.GET, "http://localhost/t1/pages?page=3").getResult());
        assertEquals(OperationResponse.PARAM_ERROR.getErrorCode(),
                call(dispatcher, HttpMethod.GET, "http://localhost/t1/pages?page=").getErrorCode());
    }
}
