package com.jaltatia.omada.start.mongo;

import com.jaltatia.omada.common.omadac.config.NettyPortConfig;
import com.jaltatia.omada.common.startup.StartupReporter;
import com.jaltatia.omada.common.startup.state.StartupState;
import com.jaltatia.omada.device.net.NettyServerManager;
import com.jaltatia.omada.start.error.StartException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the device-facing Netty servers; registerPorts lists the ports this group claims.
 */
public class NettyServers extends ServerBase
{
    private static final Logger LOG = LoggerFactory.getLogger(NettyServers.class);

    public NettyServers()
    {
        
    }
    
    @Override
    protected void prepare()
    {
        // do nothing
    }

    @Override
    protected void registerPorts()
    {
        addPorts(NettyPortConfig.DISCOVERY_PORT, NettyPortConfig.MANAGE_PORT,
                NettyPortConfig.ADOPT_PORT, NettyPortConfig.UPGRADE_PORT);
    }

    @Override
    public void start()
    {
        try
        {
            // Must run before any server starts. Each server is reported as soon as it is up, so
            // the last report shows which step was reached.
            NettyServerManager.init();
            NettyServerManager.startDiscoveryServer();
            StartupReporter.report(StartupState.SUCCESS, "discovery server started");
            
            NettyServerManager.startManageServer();
            StartupReporter.report(StartupState.SUCCESS, "manage server started");

            NettyServerManager.startAdoptServer();
            StartupReporter.report(StartupState.SUCCESS, "adopt server started");
            
            NettyServerManager.onServersStarted();
        }
        catch (Exception e)
        {
            // Any failure is logged, reported as ERROR and rethrown as StartException; servers
            // started earlier are not stopped here, since stop() does nothing.
            LOG.error("fail to start up netty_" + e.getMessage(), e);
            StartupReporter.report(StartupState.ERROR, "netty server started error :" + e.getMessage());
            throw new StartException(e);
        }
        
    }

    @Override
    public void stop()
    {
        // do nothing
        
    }

}
