/*
 * Launches, watches, stops and repairs a local mongod process as a ServerBase. loadConfig reads
 * omada.properties and builds quoted start and repair command lines, with one layout for Windows
 * and another for every other platform. loadConfig must run before start or repair, because both
 * use the commands, port and db path it sets. start clears a stale mongod.lock, runs the start
 * command, polls the port until it is bound, then takes the pid from the pid file. isRunning and
 * stop act on that pid, and repair runs the repair command and blocks until it exits.
 */
package com.jaltatia.omada.start.mongo;

import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.launch.LaunchFacade;
import com.jaltatia.omada.common.launch.message.LaunchMessageType;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.start.error.StartException;
import com.jaltatia.omada.start.platform.MongodBitness;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MongodService extends ServerBase {
	private static final Logger LOG = LoggerFactory.getLogger(MongodService.class);

	private int port;

	private String startCommand;

	private String dbPath;
	/**
	 * Polling budget for start: 200 checks spaced 500 ms apart, so start waits about 100 seconds
	 * for the port before it fails.
	 */
	private int maxStartAttempts = 200;

	private String repairCommand;

	/**
	 * separator used when building command lines
	 */
	private static final String SPACE = " ";

	/**
	 * Last line read from the pid file; stays null until recordPid finds that file, and isRunning
	 * and stop act on whatever value it holds.
	 */
	private String pid;

	private String pidPath;

	/** max retry times for stopping MongoDB*/
	private static final int MAX_STOP_CHECKS = 10;

	private static final String JOURNAL_FLAG = "--journal";
	private static final String NO_JOURNAL_FLAG = "--nojournal";
	private static final String MMAPV1_FLAG = "--storageEngine=mmapv1";
	private static final String SSL_DISABLED_FLAG = "--sslMode disabled";
	private static final String NO_HTTP_FLAG = "--nohttpinterface";

	private static final String MONGOD_EXE = "mongod.exe";
	private static final String MONGOD32_EXE = "mongod32.exe";
	private static final String MONGO_EXE = "mongo.exe";
	private static final String MONGOD_NAME = "mongod";
	private static final String MONGO_NAME = "mongo";

	@Override
	protected void loadConfig() {
		PropertyConfig config = ConfigLoader.getConfig("omada.properties");

		// Integer.parseInt throws NumberFormatException when the property is missing or not
		// numeric, so a bad port aborts loading.
		port = Integer.parseInt(config.getProperty("eap.mongod.port"));
		dbPath = config.getProperty("eap.mongod.db");
		String mongodArgs = config.getProperty("eap.mongod.args");
        // Raw repair arguments from the config; this local shadows the field, which the builders
        // fill with the full command, so the debug log below prints the built command, not this
        // fragment.
        String repairCommand = config.getProperty("eap.mongod.repair.command");

        // Windows uses mongod.exe or mongod32.exe; every other platform uses the plain mongod binary.
        if (SystemUtil.isWindows()) {
        	buildStartCommand(mongodArgs, repairCommand);
        } else {
			buildStartCommandWithConfig(mongodArgs, repairCommand, config);
        }

        LOG.debug("mongodPath: {}", startCommand);
        LOG.debug("repairCommand: {}", this.repairCommand);

        pidPath = config.getProperty("eap.mongod.pid.path");
	}

	@Override
	protected void openPorts() {
		addPorts(port);
	}

	@Override
	public void start() {
        // If mongod.lock cannot be removed, start logs an error and returns without throwing, so
        // the caller sees no exception.
        if (!deleteStaleLock()) {
            LOG.error("Failed to delete old mongod.lock, exit starting mongod");
            return;
        }

		if (LOG.isDebugEnabled()) {
			LOG.debug("execute command: {}", startCommand);
		}
		try {
			// The started process handle is not kept; the pid is taken later from the pid file.
			if (SystemUtil.useShell()) {
				SystemUtil.execWithShell(startCommand);
			} else {
				SystemUtil.exec(startCommand);
			}
		} catch (IOException e) {
			LOG.error("fail to start up mongodb server .", e);
			throw new StartException(e);
		}

		int attempt = 0;
		boolean started = false;
		try {
			// A bound port counts as proof that mongod is up; e.g. if the 7th check finds the port
			// bound, 6 sleeps of 500 ms have passed, about 3 seconds.
			while (!started && attempt < maxStartAttempts) {
				if (SystemUtil.isPortInUse(port)) {
					recordPid();
					started = true;
					break;
				}
				attempt++;
				Thread.sleep(500);
			}
		} catch (IOException | InterruptedException e) {
			LOG.warn("fail to start up mongodb server .", e);
		}
		if (started) {
			LaunchFacade.offerMessage(LaunchMessageType.MSG, "Mongo DB server started");
			LOG.info("Mongo DB server started");
		} else {
			LaunchFacade.offerMessage(LaunchMessageType.ERROR, "Fail to start mongo DB server");
			LOG.warn("Fail to start mongo DB server");
			throw new StartException("Fail to start mongo DB server");
		}
	}

	/**
	 * Reads the mongod process id from the pid file, then deletes the file.
	 */
	private void recordPid() {
		try {
			File pidFile = new File(pidPath);
			if (pidFile.exists()) {
				try (BufferedReader br = new BufferedReader(new FileReader(pidFile))) {
					String line;
					// Each line overwrites pid, so only the final line is kept; an empty file
					// leaves pid unchanged.
					while (null != (line = br.readLine())) {
						pid = line;
					}
				}
			}
			LOG.info("mongodb process id is {}", pid);
			// Delete is attempted even when the file did not exist; it then returns false and only
			// an info line is logged.
			if (!pidFile.delete()) {
				LOG.info("fail to delete pid file");
			}
		} catch (IOException e) {
			LOG.error("fail to record process ids .", e);
			throw new StartException(e);
		} 
	}

	@Override
    public boolean isRunning() {
	    try {
            // One check plus up to two rechecks 1 s apart, made only while the process looks dead,
            // so a live mongod is reported at once and a dead one after about 2 s.
            boolean running = SystemUtil.isProcessAlive(pid);

            int checkTimes = 0;
            while (checkTimes < 2 && !running && !Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    LOG.warn("InterruptedException while checking mongo Running");
                    // Restore the interrupted status
                    Thread.currentThread().interrupt();
                    break;
                }
                running = SystemUtil.isProcessAlive(pid);
                checkTimes++;
            }
            return running;
        } catch (IOException e) {
            LOG.warn("Check if mongod runnging failed: "+ e.getMessage(), e);
            return false;
        }
    }

	@Override
	public void stop() {
        try {
            if (!StringUtil.isEmpty(pid)) {
                LOG.info("Going to stop mongod which pid is {}", pid);
                // The first kill passes false; the loop below polls isRunning once per second and
                // escalates to a kill with true.
                SystemUtil.killProcess(pid, Boolean.FALSE);
                int attempts = 0;
                while (isRunning()) {
                    LOG.debug("mongodb is still running.");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        LOG.warn(e.getLocalizedMessage());
                    }
                    // Post-increment means the test sees 0 through 10, so the forced kill comes on
                    // the 11th still-running pass, about 11 s after the first kill; an interrupted
                    // sleep is only logged and the loop goes on.
                    if (attempts++ >= MAX_STOP_CHECKS) {
                        LOG.info("Mongodb is still running, force terminate it");
                        SystemUtil.killProcess(pid, Boolean.TRUE);
                        break;
                    }
                }
            } else {
                LOG.warn("Failed to stop mongod, pid is null");
            }
        } catch (IOException e) {
            LOG.warn("shutdown failed .", e);
        }
	}
	
	/**
	 * Returns true when mongod.lock in dbPath is absent at the end: it never existed, or it was
	 * deleted within 30 tries spaced 1 s apart; after 30 failed deletes, the final exists check
	 * decides.
	 */
	public boolean deleteStaleLock() {
		final int maxRetries = 30;
		int retries = 0;
		File lockFile = new File(dbPath, "mongod.lock");
		boolean lockFileExists = lockFile.exists();
        if (lockFileExists) {
	        while (retries < maxRetries) {
	        	try {
					// Counting before the delete keeps the loop bounded even when every sleep is
					// interrupted.
					retries++;
					if (!lockFile.delete()) {
	        			Thread.sleep(1000);
	        		} else {
	        			return true;
	        		}
	        	} catch (InterruptedException e) {
	        		LOG.warn(e.toString(), e);
	        	}
	        }
        }
        
        return !lockFile.exists();
	}

	public int getPort() {
		return port;
	}

	/**
	 * Applies the same stale-lock check and silent return as start, then blocks on waitFor until
	 * the repair process exits.
	 */
	public void repair() {
		if (!deleteStaleLock()) {
			LOG.error("Failed to delete old mongod.lock, exit repair mongod");
			return;
		}

		LOG.debug("execute command : " + repairCommand);
		try {
			if (SystemUtil.useShell()) {
				SystemUtil.execWithShell(repairCommand).waitFor();
			} else {
				SystemUtil.exec(repairCommand).waitFor();
			}
		} catch (IOException | InterruptedException e) {
			LOG.error("fail to start up mongodb server_" + e.getMessage(), e);
			throw new StartException(e);
		}
	}

	/**
	 * Double quotes keep a directory with spaces as one token; e.g. directory C:\app bin in 32-bit
	 * mode gives "C:\app bin\mongod32.exe".
	 */
	private StringBuilder buildMongodExePath(boolean is32Bit, String mongoDBDir) {
		StringBuilder mongodExePath = new StringBuilder(1024);
		if (is32Bit) {
			mongodExePath.append('\"').append(mongoDBDir).append(File.separator).append(MONGOD32_EXE).append('\"');
		} else {
			mongodExePath.append('\"').append(mongoDBDir).append(File.separator).append(MONGOD_EXE).append('\"');
		}
		return mongodExePath;
	}

	private StringBuilder buildMongodPath(String mongoDBDir) {
		StringBuilder mongodPath = new StringBuilder(1024);
		mongodPath.append('\"').append(mongoDBDir).append(File.separator).append(MONGOD_NAME).append('\"');
		return mongodPath;
	}

	private void buildStartCommand(String mongodArgs, String repairCommand) {

		// The binary directory comes from the eap.home.bin system property, not the config file;
		// MongodBitness throws StartException when neither executable is there.
		String mongoDBDir = System.getProperty("eap.home.bin");
		boolean is32Bit = MongodBitness.is32Bit(mongoDBDir);

		StringBuilder mongodExecutable = buildMongodExePath(is32Bit, mongoDBDir);

		// The copy is taken first because append returns the same builder, so startUpCommand and
		// mongodExecutable are one object; copying keeps the start arguments out of the repair
		// command.
		StringBuilder repairCommandBuilder = new StringBuilder(mongodExecutable);
		StringBuilder startUpCommand = mongodExecutable.append(" ").append(mongodArgs);
		// Trace with args A and repair R on a 32-bit install: start becomes "dir\mongod32.exe" A
		// --storageEngine=mmapv1 and repair becomes "dir\mongod32.exe", two spaces, R, then the
		// same flag.
		repairCommandBuilder.append(SPACE).append(SPACE).append(repairCommand);

		if (is32Bit) {
			startUpCommand.append(SPACE).append(MMAPV1_FLAG);
			repairCommandBuilder.append(SPACE).append(MMAPV1_FLAG);
			this.startCommand = startUpCommand.toString();
			this.repairCommand = repairCommandBuilder.toString();
		} else {
			this.repairCommand = repairCommandBuilder.toString();
			this.startCommand = startUpCommand.toString();
		}
	}


	/**
	 * Builds the commands for the plain mongod binary, with the journal flag chosen by the config.
	 */
	private void buildStartCommandWithConfig(String mongodArgs, String repairCommand, PropertyConfig config) {
		StringBuilder mongodExecutable = buildMongodPath(System.getProperty("eap.home.bin"));
		// Copied before the shared builder gets the start arguments, as in buildStartCommand; here
		// repair uses a single separating space.
		StringBuilder repairCommandBuilder = new StringBuilder(mongodExecutable);
		StringBuilder startUpCommand = mongodExecutable.append(" ").append(mongodArgs);
		repairCommandBuilder.append(SPACE).append(repairCommand);

		// The journal choice goes into both commands: with linux.mongod.nojournal true both end in
		// --nojournal, otherwise in --journal.
		if(config.getBoolean("linux.mongod.nojournal")) {
			startUpCommand.append(SPACE).append(NO_JOURNAL_FLAG);
			repairCommandBuilder.append(SPACE).append(NO_JOURNAL_FLAG);
		} else {
			startUpCommand.append(SPACE).append(JOURNAL_FLAG);
			repairCommandBuilder.append(SPACE).append(JOURNAL_FLAG);
		}

		this.startCommand = startUpCommand.toString();
		this.repairCommand = repairCommandBuilder.toString();
	}

}
