/*
 * Brings up a communication server's local manager and registers it through JMX. init() logs every
 * network interface and address, then picks the server IP and, on success, builds a registration
 * record holding a name, the IP and an active status. start() calls init(), then starts a one-shot
 * register thread that passes that record to an MBean operation, and a manager thread that logs a
 * health count every hour until stop() clears its running flag. registerResponse() receives the
 * registration result and, on true, invokes startWorking on another MBean. Both threads read the
 * manager's fields through their owner reference.
 */
package com.telvetor.vantage.comserver.manager;

import com.telvetor.vantage.com.ComServerStatus;
import com.telvetor.vantage.comserver.commons.com.comdata.DynaData;
import com.telvetor.vantage.comserver.commons.com.info.ComServerRegister;
import com.telvetor.vantage.comserver.commons.sim.TestLogger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.rmi.Remote;
import java.util.Enumeration;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.apache.commons.beanutils.DynaBean;
import org.jboss.logging.Logger;

public class ComServerManager {

    private  RegisterThread 				_registerThread 		= null;
    private  ManagerThread 					_managerThread  		= null;
    /**
     * Public and checked by init(): once set, later init() calls skip the IP lookup and the record
     * build.
     */
    public  ComServerRegister      	comServerRegister      		= null;
    /**
     * Null until init() finds an address; it stays null after a failed lookup.
     */
    private  InetAddress          			comServerIp             = null;
    private  ComServerStatus       comServerStatus         = null;
    /**
     * The registration payload sent by RegisterThread; start() starts that thread only when this
     * is non-null.
     */
    private DynaData dynaDataRegister = null;
	private DynaBean dynaBean = null;
	private Remote comServerInt = null;
    private Logger log = Logger.getLogger(ComServerManager.class);
    private TestLogger testLog = TestLogger.getLogger("TestDriver." + ComServerManager.class.getName());
    
    /**
     * listHostIpAddress runs on every call, but the IP lookup and the record build run only while
     * comServerRegister is null.
     */
    public void init() {
    	listHostIpAddress();
        String osString = System.getProperty("os.name");
        log.info("OS System: " + osString);
		if (testLog.isTestOutEnabled())
			testLog.testout("OS System: " + osString);
		  
		if (comServerRegister == null)
		{

	        try {	        	
	        	// Exact, case-sensitive match on os.name; any other value uses getLocalHost(). A
	        	// null os.name throws here and is handled by the catch below.
	        	if (osString.equals("Linux"))
	        	{
			        // On Linux the address comes from "eth0" only: its first address that is not link-local,
			        // or its last one when all are. If that interface is missing or has no address, the
			        // exception is caught below and comServerIp stays null.
			        NetworkInterface localNetworkInterface  = NetworkInterface.getByName("eth0");
			    	Enumeration enumIpAddress   = localNetworkInterface.getInetAddresses();
	        		do
	        			comServerIp = (InetAddress) enumIpAddress.nextElement();
	        		while (comServerIp.isLinkLocalAddress() && enumIpAddress.hasMoreElements());
	        	}
	        	else
	        		comServerIp = InetAddress.getLocalHost();
	            String comServerHost = comServerIp.getHostAddress();
	            log.info("COMServer IP = " + comServerHost);
				if (testLog.isTestOutEnabled())
					testLog.testout("COMServer IP = " + comServerHost);

	        } 
	        catch (Exception ex) {
	        	// The error is logged and swallowed, so callers can tell that init() failed only
	        	// because dynaDataRegister stays null.
	        	log.error("Error: unknown COMServer host IP address, ", ex);
				if (testLog.isTestOutEnabled())
					testLog.testout("Error: unknown COMServer host IP address, ", ex);
				return;
	        }
	        
        	// This runs only when the IP lookup succeeded; else the next init() looks it up again.
        	// comServerInt is never assigned in this class, so "comserverInt" is always null.
        	comServerStatus = ComServerStatus.getInstance("active");
        	comServerRegister = new ComServerRegister();
        	dynaBean = comServerRegister.getInstance();
        	dynaBean.set("name", "Master");
        	dynaBean.set("comserverInt", comServerInt);
        	dynaBean.set("comserverIP", comServerIp);
        	dynaBean.set("status", comServerStatus);
        	// Assigned last, so start() sees a non-null payload only after every earlier step of
        	// the record build has run.
        	dynaDataRegister = new DynaData(0L, null, 0, true, 133, dynaBean);
		}
    }
    
    /**
     * Only logs; every failure is caught, so init() goes on to the IP lookup either way.
     */
    private void listHostIpAddress()
    {
    	try
		{
			log.info("Finding network interfaces and IP addresses bound to each network interface .....");
		    if (testLog.isTestOutEnabled())
		    	testLog.testout("Finding network interfaces and IP addresses bound to each network interface .....");

		    for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) 
			{
			    NetworkInterface curNetworkInterface = (NetworkInterface)e.nextElement();
			 
			    String nifName = curNetworkInterface.getName();
			    log.info("========================= Network Interface: " + nifName);
				if (testLog.isTestOutEnabled())
					testLog.testout("========================= Network Interface: " + nifName);
			    

			    for (Enumeration ei = curNetworkInterface.getInetAddresses(); ei.hasMoreElements();) 
				{
				    InetAddress curInetAddress = (InetAddress)ei.nextElement();
				    String curAddress = curInetAddress.getHostAddress();
					log.info("     >>>>>>>>>> NIF " + nifName + ", IP = " + curAddress);
					if (testLog.isTestOutEnabled())
						testLog.testout("     >>>>>>>>>> NIF " + nifName + ", IP = " + curAddress);
				}			 
			}			    
	
		    log.info("Found all network interfaces and IP addresses for this host ...........");
		    if (testLog.isTestOutEnabled())
		    	testLog.testout("Found all network interfaces and IP addresses for this host ...........");
	        
		} catch (Exception ex) {
			log.error("Error when list network interfaces and IP addresses in listHostIpAddress of ComServerManager, ", ex);
			if (testLog.isTestOutEnabled())
				testLog.testout("Error when list network interfaces and IP addresses in listHostIpAddress of ComServerManager, ", ex);
		}
    }
    
	/**
	 * Takes the first MBean server that findMBeanServer(null) returns for this JVM and invokes
	 * registerComServerToVantage with one DynaData argument. The signature array must name
	 * DynaData's class for the operation to match. An empty server list throws
	 * IndexOutOfBoundsException, which is caught and logged like any invoke failure.
	 */
	public void sendRegisterToVantage(DynaData data) {
		try {
			MBeanServer server = MBeanServerFactory.findMBeanServer(null).get(0);
			ObjectName name = new ObjectName("jboss:service=VantageAdapterService");
			server.invoke(name, "registerComServerToVantage", new Object[] {data}, new String[] {DynaData.class.getName()});
		} catch (Exception ex) {
			log.error("Error when invoke registerComServerToVantage in ComServerManager, ", ex);
			if (testLog.isTestOutEnabled())
				testLog.testout("Error when invoke registerComServerToVantage in ComServerManager, ", ex);		
		}
	}
 
	/**
	 * Unlike sendRegisterToVantage, exceptions from the lookup or the invoke propagate to the
	 * caller. A false result is only logged, and nothing here retries the registration.
	 */
	public void registerResponse(boolean result) throws Exception
	{
		log.info("Received COMServer registration response from Vantage interface MBean, result = " + Boolean.toString(result));
		if (testLog.isTestOutEnabled())
			testLog.testout("Received COMServer registration response from Vantage interface MBean, result = " + Boolean.toString(result));

		if (result)
		{
			log.info("Instruct UDP layer MBean to start working .................");
			if (testLog.isTestOutEnabled())
				testLog.testout("Instruct UDP layer MBean to start working .................");

			MBeanServer server = MBeanServerFactory.findMBeanServer(null).get(0);
			ObjectName name = new ObjectName("jboss:service=SgmpUdpService");
			// Null params and signature arrays invoke the operation with no arguments.
			server.invoke(name, "startWorking", null, null);
		}
	}

    
    /**
     * init() runs first, so the register thread is started only once dynaDataRegister has been
     * built.
     */
    public void start() throws InterruptedException {
    	
    	init();
		try {
            // Each thread is created at most once per manager. After stop(), calling start() again
            // does not start a new manager thread because _managerThread is still set. The register
            // thread is created only by a start() whose init() found the IP.
            if (_registerThread == null && dynaDataRegister != null) {
            	_registerThread = new RegisterThread(this);
            	_registerThread.start();
    			log.info("ComServer register thread starts ....");
    			if (testLog.isTestOutEnabled())
    				testLog.testout("ComServer register thread starts ....");
            }
        } catch (Exception ex) {
        	log.error("Error when start the COMServer register thread in ComServerManager, ", ex);
			if (testLog.isTestOutEnabled())
				testLog.testout("Error when start the COMServer register thread in ComServerManager, ", ex);
	    }

		// The manager thread starts even when init() failed, so health logging runs without a
		// registration.
		try {
            if (_managerThread == null) {
                _managerThread = new ManagerThread(this);
            	_managerThread.start();
    			log.info("ComServer Manager thread starts ....");
    			if (testLog.isTestOutEnabled())
    				testLog.testout("ComServer Manager thread starts ....");
            }
        } catch (Exception ex) {
        	log.error("Error when start the COMServer manager thread in ComServerManager, ", ex);
			if (testLog.isTestOutEnabled())
				testLog.testout("Error when start the COMServer manager thread in ComServerManager, ", ex);
	    }
    }
    
    /**
     * Only clears the flag. The thread leaves its loop at the next check, which can be up to an
     * hour later because the flag does not interrupt its sleep. The register thread is not
     * touched.
     */
    public void stop() 
    {
		if (_managerThread != null)
		{
			_managerThread._isRunning = false;
			log.info("ComServer Manager thread stops ....");
			if (testLog.isTestOutEnabled())
				testLog.testout("ComServer Manager thread stops ....");			
		}
	}
      
	/**
	 * Runs sendRegisterToVantage once on its own thread and then ends. As a static nested class,
	 * it can still read the enclosing class's private fields through _owner.
	 */
	private  static class RegisterThread extends Thread 
	{ 
		private RegisterThread(final ComServerManager owner) { _owner = owner; }
		
		public void run() 
		{
			try 
			{
				_owner.log.info("********ComServerMgr sending Reg DynaBean to VantageIF now!");
				if (_owner.testLog.isTestOutEnabled())
					_owner.testLog.testout("********ComServerMgr sending Reg DynaBean to VantageIF now!");
				// dynaDataRegister is read when the thread runs; start() launches this thread only
				// when it was non-null.
				_owner.sendRegisterToVantage(_owner.dynaDataRegister);
			} 
			catch(Exception ex) 
			{
				// sendRegisterToVantage catches its own errors, so this catch sees only exceptions
				// raised outside that call, such as from logging.
				if (_owner.testLog.isTestOutEnabled())
					_owner.testLog.testout("Error in COMServer register to vantage server");
				_owner.log.error("RegisterThread.run() error: " + ex);
			}
		}
		
		private final ComServerManager _owner;		
	}

	private static class ManagerThread extends Thread 
	{
		/**
		 * Volatile, so the false that stop() writes from another thread is seen by this loop.
		 */
		protected volatile boolean _isRunning;
		private ManagerThread(final ComServerManager owner) 
		{ 
			_owner = owner; 
			_isRunning = true;
			_count = 0;
		}
	
		public void run()
		{
			while (_isRunning)
			{
				try
				{
					_owner.log.info("********Report Health from ComServerManager*******, count = " + _count);
					if (_owner.testLog.isTestOutEnabled())
						_owner.testLog.testout("********Report Health from ComServerManager*******, count = " + _count);
					// Only this thread touches _count. It numbers reports from zero, so the third
					// report logs count = 2.
					_count++;
					// The pause is 3600*1000 ms, one hour between reports. An InterruptedException
					// here is caught below, and the loop keeps going while _isRunning is true.
					Thread.sleep(3600*1000);
				}
				catch (Exception ex)
				{
					_owner.log.error("Error in COMServer manager thread in ComServerManager, ", ex);
					if (_owner.testLog.isTestOutEnabled())
						_owner.testLog.testout("Error in COMServer manager thread in ComServerManager, ", ex);
				}
			}
		}
		
		private int _count;
		private final ComServerManager _owner;	
	}
    
}
