// Stand-in: the adapter to the Vantage server, which cannot be had here. It takes the COM
// server's registration and answers the manager.
package stubs;

import org.apache.commons.beanutils.DynaBean;
import org.jboss.logging.Logger;

import com.telvetor.vantage.comserver.commons.com.comdata.DynaData;
import com.telvetor.vantage.comserver.manager.ComServerManager;

public class VantageAdapterService implements VantageAdapterServiceMBean {

	private final Logger log = Logger.getLogger(VantageAdapterService.class);
	private final ComServerManager manager;
	private volatile DynaData lastRegister = null;

	public VantageAdapterService(ComServerManager manager) { this.manager = manager; }

	public void registerComServerToVantage(DynaData data) throws Exception {
		DynaBean bean = data.getDynaBean();
		log.info("Vantage adapter received COMServer registration: name = " + bean.get("name")
			+ ", IP = " + bean.get("comserverIP") + ", status = " + bean.get("status"));
		lastRegister = data;
		manager.registerResponse(bean.get("comserverIP") != null);
	}

	public DynaData getLastRegister() {
		return lastRegister;
	}
}
