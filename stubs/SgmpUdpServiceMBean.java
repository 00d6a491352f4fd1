// Stand-in: the management interface of the SGMP UDP layer, which cannot be had here.
package stubs;

public interface SgmpUdpServiceMBean {

	void startWorking();

	boolean isWorking();
}
