/*
 * Passes cloud proxy HTTP events to the REST dispatcher. Once both setters have been called,
 * registerListener subscribes the instance to CLOUD_PROXY events on the event bus. For each event,
 * the request and files go through RestDispatcher.dispatch with an adapter wrapping the event's
 * response, and the result, the resulting response and its output stream are written back onto the
 * same event object.
 */
package com.jaltatia.omada.apigateway.dispatch;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.apigateway.dispatch.response.NettyResponseAdapter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.EventTypes;
import com.jaltatia.omada.manager.event.http.HttpExchange;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listen cloud request event and dispatch
 */
@KeepClassNameAndSetter
public class CloudReqEventListener implements EventListener<HttpExchange> {
    private static final Logger LOG = LoggerFactory.getLogger(CloudReqEventListener.class);

    private EventBusService eventBusService;
    private RestDispatcher restDispatcher;

    public void registerListener() {
        // eventBusService must already be set, or this call throws a NullPointerException.
        eventBusService.register(EventTypes.CLOUD_PROXY, this);
    }

    /**
     * AllowConcurrentEvents lets Guava deliver events to this method from several threads at once,
     * so it keeps no per-event state in fields and each call builds its own adapter.
     */
    @Subscribe
    @AllowConcurrentEvents
    @Override
    public void onEvent(HttpExchange event) {
        if (event == null) {
            LOG.warn("Invalid ProxyEvent.");
            return;
        }

        NettyResponseAdapter nettyResponseAdapter = new NettyResponseAdapter(event.getHttpResponse());
        // The adapter is read only after dispatch returns, so whatever was written through it
        // during dispatch is what goes back on the event.
        event.setOperationResponse(restDispatcher.dispatch(event.getRequest(), event.getFiles(), nettyResponseAdapter));
        // A failure here is logged and swallowed. The operation response already set stays on the
        // event, but if getOutputStream throws, the new response is set while the stream is not.
        try {
            event.setHttpResponse(nettyResponseAdapter.getResponse());
            event.setOutputStream(nettyResponseAdapter.getOutputStream());
        } catch (Exception e) {
            LOG.warn("Error while get OutputStream via cloud event:{}", e.toString());
        }
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setRestDispatcher(RestDispatcher restDispatcher) {
        this.restDispatcher = restDispatcher;
    }
}
