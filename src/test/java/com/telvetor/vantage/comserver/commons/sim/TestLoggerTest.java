/*
 * Checks that TestLogger output reaches the java.util.logging category of the same name only after
 * that category is opened to FINE. A handler is attached to that category so the test can see what
 * arrives, first with debug off and then with debug on and a throwable.
 */
package com.telvetor.vantage.comserver.commons.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;

import com.telvetor.vantage.comserver.manager.RecordingHandler;

public class TestLoggerTest {

	@Test
	public void testoutReachesItsCategoryOnlyOnceDebugIsEnabled() {
		// The name matches the one given to TestLogger, so this is the logger its debug calls
		// reach.
		Logger category = Logger.getLogger("TestDriver.TestLoggerTest");
		RecordingHandler log = new RecordingHandler();
		category.addHandler(log);
		TestLogger testLog = TestLogger.getLogger("TestDriver.TestLoggerTest");

		// The category has no level of its own yet, so it inherits a level above FINE and debug is
		// off.
		assertFalse(testLog.isTestOutEnabled());
		testLog.testout("off");
		assertTrue(log.records.isEmpty());

		// FINE is the level that the debug check and call need here.
		category.setLevel(Level.FINE);
		assertTrue(testLog.isTestOutEnabled());
		Exception cause = new Exception("cause");
		testLog.testout("on", cause);
		// The one record is "on", which shows that "off" was dropped and not held back.
		assertEquals(1, log.records.size());
		assertEquals("on", log.records.get(0).getMessage());
		assertSame(cause, log.records.get(0).getThrown());
	}
}
