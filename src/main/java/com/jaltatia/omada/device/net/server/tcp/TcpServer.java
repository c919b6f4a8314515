package com.jaltatia.omada.device.net.server.tcp;

import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.device.net.server.DeviceServer;
import com.jaltatia.omada.device.net.server.socket.OmadaNioServerSocketChannel;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

/**
 * Runs the TCP server whose connections use TcpChannelInitializer pipelines. It uses a boss group
 * to accept connections, a worker group for I/O, OmadaNioServerSocketChannel as the listening
 * channel and a backlog of 100.
 */
public class TcpServer implements DeviceServer {

  private EventLoopGroup bossGroup = new NioEventLoopGroup();
  private EventLoopGroup workerGroup = new NioEventLoopGroup();
  private ServerBootstrap bootstrap = new ServerBootstrap();
  private int port;

  public TcpServer() {
    // With no port given, the server listens on PortConstants.SIXTH_PORT.
    this(PortConstants.SIXTH_PORT);
  }

  public TcpServer(int port) {
    this.port = port;
    bootstrap.group(bossGroup, workerGroup)
      .channel(OmadaNioServerSocketChannel.class)
      .option(ChannelOption.SO_BACKLOG, 100)
      .childHandler(new TcpChannelInitializer());
  }

  @Override
  public void start() throws InterruptedException {
    // This waits only for the bind to finish and then returns, unlike DiscoveryServer, which
    // blocks until its channel closes.
    bootstrap.bind(port).sync();
  }

  @Override
  public void stop() {
    // Shutdown is asynchronous, and nothing here waits for the groups to finish.
    bossGroup.shutdownGracefully();
    workerGroup.shutdownGracefully();
  }
}
