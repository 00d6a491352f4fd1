// Stand-in: the management interface of the Vantage adapter service, which cannot be had here.
package stubs;

import com.telvetor.vantage.comserver.commons.com.comdata.DynaData;

public interface VantageAdapterServiceMBean {

	void registerComServerToVantage(DynaData data) throws Exception;

	DynaData getLastRegister();
}
