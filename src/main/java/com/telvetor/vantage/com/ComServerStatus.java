package com.telvetor.vantage.com;

/**
 * The status that a COM server reports in its registration, such as "active".
 */
public class ComServerStatus {

	private final String status;

	private ComServerStatus(String status) { this.status = status; }

	public static ComServerStatus getInstance(String status) {
		return new ComServerStatus(status);
	}

	public String toString() {
		return status;
	}
}
