package com.jaltatia.omada.start.platform;

import com.jaltatia.omada.start.error.StartException;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Util for mongod 32 vs 64.
 */
public class MongodBitness {
	private static final Logger LOG = LoggerFactory.getLogger(MongodBitness.class);

	private MongodBitness() {
		// static methods only
	}

	/**
	 * Uses the 64 bit mongod when it exists, otherwise the 32 bit one.
	 * 
	 * @param mongoDBDir the parent directory of mongod file 
	 * @return 32 bit mongod or not
	 */
	public static Boolean is32Bit(String mongoDBDir) {
		// The 64-bit binary wins when both exist. With neither present a StartException is thrown
		// and startup cannot go on.
		File mongod64File = new File(mongoDBDir, "mongod.exe");
		File mongod32File = new File(mongoDBDir, "mongod32.exe");
		if (mongod64File.exists()) {
			LOG.info("use 64 bit mongod.exe");
			return false;
		} else if (mongod32File.exists()) {
			LOG.info("use 32 bit mongod.exe");
			return true;
		} else {
			LOG.error("Neither 64 bit or 32 bit mongod found in {}", mongoDBDir);
			throw new StartException("Neither 64 bit or 32 bit mongod found in " + mongoDBDir);
		}
	}
}
