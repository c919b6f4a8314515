/*
 * Starts the device-facing network services through DeviceServerBootstrap as another ServerBase.
 * registerPorts reports four fixed port constants, and prepare() and stop() do nothing. start()
 * runs init, then the discovery, manage and adopt servers, then the sync service, in that order.
 * It posts a launch message after each of the three servers, and any exception is logged, posted
 * as an ERROR message and rethrown as a StartException.
 */
package com.jaltatia.omada.start.mongo;

import com.jaltatia.omada.common.launch.LaunchFacade;
import com.jaltatia.omada.common.launch.message.LaunchMessageType;
import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.device.net.DeviceServerBootstrap;
import com.jaltatia.omada.start.error.StartException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyServers extends ServerBase
{
    private static final Logger LOG = LoggerFactory.getLogger(NettyServers.class);

    public NettyServers()
    {
        
    }
    
    @Override
    public void prepare()
    {
        // do nothing
    }

    @Override
    protected void registerPorts()
    {
        addPorts(PortConstants.THIRD_PORT, PortConstants.FOURTH_PORT,
                PortConstants.FIFTH_PORT, PortConstants.SIXTH_PORT);
    }

    @Override
    public void start()
    {
        try
        {
            DeviceServerBootstrap.init();
            DeviceServerBootstrap.startDiscoveryServer();
            LaunchFacade.offerMessage(LaunchMessageType.MSG, "discovery server started");
            
            DeviceServerBootstrap.startManageServer();
            LaunchFacade.offerMessage(LaunchMessageType.MSG, "manage server started");

            // Each launch message is posted only after its own server call returned, so a failure
            // stops the sequence before later servers start.
            DeviceServerBootstrap.startAdoptServer();
            LaunchFacade.offerMessage(LaunchMessageType.MSG, "adopt server started");
            
            // The sync service is started without a launch message of its own.
            DeviceServerBootstrap.startSyncService();
        }
        catch (Exception e)
        {
            LOG.error("fail to start up netty_" + e.getMessage(), e);
            LaunchFacade.offerMessage(LaunchMessageType.ERROR, "netty server started error :" + e.getMessage());
            // Servers that started before the failure are not stopped here.
            throw new StartException(e);
        }
        
    }

    @Override
    public void stop()
    {
        // do nothing
        
    }

}
