/*
 * Drives ComServerManager through start, init, stop and registerResponse, and judges each result
 * from the log records and MBean calls it leaves behind. Each test deploys only the MBeans it
 * needs. Registration runs on the manager's threads, so a test waits on a log message before it
 * reads the record.
 */
package com.telvetor.vantage.comserver.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.beanutils.DynaBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.SgmpUdpService;
import stubs.VantageAdapterService;

/**
 * Runs the manager's jobs with the stand-in services in the platform MBean server, as stubs.JBossHost does.
 */
public class ComServerManagerTest {

	/**
	 * This server is JVM-wide, so anything a test registers here outlives the test unless undeploy
	 * removes it.
	 */
	private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
	private final ObjectName vantageName = ObjectName.getInstance("jboss:service=VantageAdapterService");
	private final ObjectName sgmpName = ObjectName.getInstance("jboss:service=SgmpUdpService");
	private final Logger category = Logger.getLogger(ComServerManager.class.getName());
	private final RecordingHandler log = new RecordingHandler();
	private final ComServerManager manager = new ComServerManager();

	/**
	 * Declared because ObjectName.getInstance in the field initialisers can throw a checked
	 * exception.
	 */
	public ComServerManagerTest() throws Exception {}

	@Before
	public void listen() {
		category.addHandler(log);
	}

	@After
	public void undeploy() throws Exception {
		// The logger is shared JVM-wide, so a handler left on it would record the next test's
		// messages too.
		category.removeHandler(log);
		// Each test registers neither, one or both names; a leftover would make the next
		// registerMBean throw InstanceAlreadyExistsException.
		for (ObjectName name : new ObjectName[] {vantageName, sgmpName})
			if (server.isRegistered(name))
				server.unregisterMBean(name);
	}

	@Test
	public void startSendsTheRecordBuiltOnceWithTheIpThatInitFound() throws Exception {
		VantageAdapterService vantage = new VantageAdapterService(manager);
		server.registerMBean(vantage, vantageName);
		server.registerMBean(new SgmpUdpService(), sgmpName);
		manager.start();
		// The work runs on other threads, so the test polls before it asserts.
		log.await("ComServer Manager thread starts");
		assertTrue(log.has("ComServer register thread starts"));
		assertTrue(log.has("Found all network interfaces"));
		// The response arrives once the adapter has taken the record and called registerResponse
		// on the manager.
		log.await("Received COMServer registration response");

		DynaBean record = vantage.getLastRegister().getDynaBean();
		assertEquals("Master", record.get("name"));
		assertEquals("active", record.get("status").toString());
		InetAddress ip = (InetAddress) record.get("comserverIP");
		// The IP that was logged and the one that was sent must be the same address.
		assertTrue(log.has("COMServer IP = " + ip.getHostAddress()));

		// A second init must keep the record class that start built, not make a new one.
		Object register = manager.comServerRegister;
		manager.init();
		assertSame(register, manager.comServerRegister);
	}

	@Test
	public void startSendsNoRecordUntilTheIpIsFound() throws Exception {
		// pom.xml gives the tests an empty hosts file, so getLocalHost() fails off Linux.
		String os = System.getProperty("os.name");
		// With this value the IP lookup is expected to fail, so start logs the error and starts no
		// register thread.
		System.setProperty("os.name", "SunOS");
		try {
			manager.start();
		} finally {
			// Restored in finally so the second start and later tests see the real OS.
			System.setProperty("os.name", os);
		}
		assertTrue(log.has("unknown COMServer host IP address"));
		assertFalse(log.has("ComServer register thread starts"));
		manager.start();
		assertTrue(log.has("ComServer register thread starts"));
	}

	@Test
	public void registrationWithoutVantageAdapterIsLoggedNotThrown() throws Exception {
		// No MBeans are registered, so the call to the adapter fails; the failure must be logged
		// by the call and not reach the thread's own error handler.
		manager.start();
		log.await("Error when invoke registerComServerToVantage");
		assertFalse(log.has("RegisterThread.run() error"));
	}

	@Test
	public void registerResponseStartsTheUdpLayerOnlyOnTrue() throws Exception {
		SgmpUdpService sgmp = new SgmpUdpService();
		server.registerMBean(sgmp, sgmpName);
		manager.registerResponse(false);
		assertTrue(log.has("result = false"));
		assertFalse(sgmp.isWorking());
		manager.registerResponse(true);
		assertTrue(sgmp.isWorking());
	}

	/**
	 * With true and no UDP MBean registered, the exception from the MBean server reaches the
	 * caller.
	 */
	@Test(expected = InstanceNotFoundException.class)
	public void registerResponseTrueThrowsWithoutUdpLayer() throws Exception {
		manager.registerResponse(true);
	}

	@Test
	public void managerThreadReportsHealthAtOnce() throws Exception {
		manager.start();
		// Count 0 shows the first report comes before any wait.
		log.await("Report Health from ComServerManager*******, count = 0");
	}

	@Test
	public void stopEndsTheManagerThread() throws Exception {
		manager.start();
		// No await: the stop message must already be logged when stop returns.
		manager.stop();
		assertTrue(log.has("ComServer Manager thread stops"));
	}
}
