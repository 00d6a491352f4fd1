package com.telvetor.vantage.comserver.commons.com.info;

import java.net.InetAddress;
import java.rmi.Remote;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

import com.telvetor.vantage.com.ComServerStatus;

/**
 * The dynamic class of a COM server's registration record.
 */
public class ComServerRegister extends BasicDynaClass {

	public ComServerRegister() {
		super("ComServerRegister", null, new DynaProperty[] {
			new DynaProperty("name", String.class),
			new DynaProperty("comserverInt", Remote.class),
			new DynaProperty("comserverIP", InetAddress.class),
			new DynaProperty("status", ComServerStatus.class) });
	}

	/**
	 * Gives a new, empty registration record of this class.
	 */
	public DynaBean getInstance() {
		return new BasicDynaBean(this);
	}
}
