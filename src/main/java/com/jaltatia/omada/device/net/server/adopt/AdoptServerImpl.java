/*
 * Netty TCP server for adopt connections. The constructor configures the bootstrap with two NIO
 * event loop groups, a backlog of 100, TCP no-delay, and an AdoptChannelInitializer for accepted
 * connections. start binds the port and blocks until the server channel closes, then releases both
 * groups through stop.
 */
package com.jaltatia.omada.device.net.server.adopt;

import com.jaltatia.omada.device.net.server.DeviceServer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdoptServerImpl implements DeviceServer{
	private static final Logger logger = LoggerFactory.getLogger(AdoptServerImpl.class);
	
	private EventLoopGroup bossGroup = new NioEventLoopGroup();
	private EventLoopGroup workerGroup = new NioEventLoopGroup();	
	private ServerBootstrap bootstrap = new ServerBootstrap();
	
	private int port;
	
	public AdoptServerImpl(int port) {
		this.port = port;
		
		bootstrap
			.group(bossGroup, workerGroup)
			.channel(NioServerSocketChannel.class)
			.option(ChannelOption.SO_BACKLOG, 100)
			.option(ChannelOption.TCP_NODELAY, true)
			.childHandler(new AdoptChannelInitializer());
		
	}

	@Override
	public void start() throws InterruptedException {
		try {
			// Bind and start to accept incoming connections.
			logger.debug("going to listen at port {}", port);	
			// This blocks the calling thread until the server channel closes. The finally block
			// runs stop even when the bind fails or the thread is interrupted.
			bootstrap.bind(port).sync().channel().closeFuture().sync();		
		} finally {
			logger.error("Device adopt server shutdown");
			stop();
		}
	}

	@Override
	public void stop() {
		// Each group is shut down and set to null, so a second stop call does nothing.
		if(bossGroup != null) {
			bossGroup.shutdownGracefully();	
			bossGroup = null;
		}
		
		if(workerGroup != null) {
			workerGroup.shutdownGracefully();
			
			workerGroup = null;
		}
	}

}
