// Stand-in: the JBoss application server, which cannot be had here. It deploys the
// ComServerManager beside the Vantage adapter and SGMP UDP stand-ins, starts it, and stops it
// at a line or the end of standard input.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.telvetor.vantage.comserver.manager.ComServerManager;

public class JBossHost {

	public static void main(String[] args) throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ComServerManager manager = new ComServerManager();
		server.registerMBean(new VantageAdapterService(manager), new ObjectName("jboss:service=VantageAdapterService"));
		server.registerMBean(new SgmpUdpService(), new ObjectName("jboss:service=SgmpUdpService"));
		manager.start();
		new BufferedReader(new InputStreamReader(System.in)).readLine();
		manager.stop();
		System.exit(0);
	}
}
