package com.telvetor.vantage.comserver.commons.com.comdata;

import org.apache.commons.beanutils.DynaBean;

/**
 * A message that carries one record, a DynaBean, between the COM server and Vantage.
 */
public class DynaData {

	private final long messageId;
	private final Object source;
	private final int sequence;
	private final boolean request;
	private final int messageType;
	private final DynaBean dynaBean;

	public DynaData(long messageId, Object source, int sequence, boolean request, int messageType, DynaBean dynaBean) {
		this.messageId = messageId;
		this.source = source;
		this.sequence = sequence;
		this.request = request;
		this.messageType = messageType;
		this.dynaBean = dynaBean;
	}

	public DynaBean getDynaBean() {
		return dynaBean;
	}
}
