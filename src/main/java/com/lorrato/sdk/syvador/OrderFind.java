package com.lorrato.sdk.syvador;

/**
 * An order waiting for OrderCheckTask, with the number of checks made so far.
 */
final class OrderFind {
	private final String orderId;
	private int count = 0;

	OrderFind(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
