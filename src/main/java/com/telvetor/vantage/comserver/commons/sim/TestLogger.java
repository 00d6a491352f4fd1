package com.telvetor.vantage.comserver.commons.sim;

import org.jboss.logging.Logger;

/**
 * Test-driver output: writes at debug level to its own log category, so it is off until
 * that category is enabled for debug.
 */
public class TestLogger {

	private final Logger log;

	private TestLogger(String category) { log = Logger.getLogger(category); }

	public static TestLogger getLogger(String category) {
		return new TestLogger(category);
	}

	public boolean isTestOutEnabled() {
		return log.isDebugEnabled();
	}

	public void testout(String message) {
		log.debug(message);
	}

	public void testout(String message, Throwable t) {
		log.debug(message, t);
	}
}
