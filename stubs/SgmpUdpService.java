// Stand-in: the SGMP UDP layer, which cannot be had here. It only records that it was told to work.
package stubs;

import org.jboss.logging.Logger;

public class SgmpUdpService implements SgmpUdpServiceMBean {

	private final Logger log = Logger.getLogger(SgmpUdpService.class);
	private volatile boolean working = false;

	public void startWorking() {
		log.info("SGMP UDP layer starts working");
		working = true;
	}

	public boolean isWorking() {
		return working;
	}
}
