/*
 * Collects every record published to the categories it is attached to and lets tests look for a
 * message by substring, either at once with has or by polling with await. The list is written by
 * logging threads and read by the test thread.
 */
package com.telvetor.vantage.comserver.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Keeps the log records that reach a java.util.logging category, jboss-logging's back end here.
 */
public class RecordingHandler extends Handler {

	/**
	 * Copy-on-write lets the manager's threads publish while the test thread streams the list.
	 */
	public final List<LogRecord> records = new CopyOnWriteArrayList<>();

	/**
	 * ALL leaves the filtering to the category's level.
	 */
	public RecordingHandler() { setLevel(Level.ALL); }

	public void publish(LogRecord record) { records.add(record); }

	public void flush() {}

	public void close() {}

	public boolean has(String text) {
		return records.stream().anyMatch(r -> r.getMessage().contains(text));
	}

	/**
	 * Polls up to 100 times at 100 ms, about 10 seconds, then fails the test with an
	 * AssertionError.
	 */
	public void await(String text) throws InterruptedException {
		for (int i = 0; i < 100 && !has(text); i++)
			Thread.sleep(100);
		if (!has(text))
			throw new AssertionError("not logged: " + text);
	}
}
