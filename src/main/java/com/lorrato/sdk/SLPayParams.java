/*
 * Plain bean of sixteen fields, each with a getter and setter and no checks. Strings left unset
 * stay null and numbers stay 0. SLOrderTask reads every field except orderID into the order
 * request, then sets orderID from the reply.
 */
package com.lorrato.sdk;

/**
 * What the game pays for. The order id is set once the server has made the order.
 */
public class SLPayParams {
	/**
	 * Null until an order reply arrives; SLOrderTask sets it before the order check, which reads
	 * it from this object.
	 */
	private String orderID;
	/**
	 * Sent on its own as text; nothing here multiplies it by price.
	 */
	private int buyNum;
	private String currency;
	private int coinNum;
	/**
	 * Sent as the extension field; an ext key named extension passed to toGetOrder replaces it.
	 */
	private String extension;
	/**
	 * An int, so no fraction of the unit can be given; sent as its decimal text.
	 */
	private int price;
	private String productId;
	private String productName;
	private String productDesc;
	private String roleId;
	/**
	 * Sent as text, e.g. 30 becomes "30".
	 */
	private int roleLevel;
	private String roleName;
	private String serverId;
	private String serverName;
	private String vip;
	private String payNotifyUrl;

	public String getOrderID() {
		return orderID;
	}

	/**
	 * Each order made with this object overwrites it, so reusing one object for a second payment
	 * replaces the first id.
	 */
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	/** In yuan, as the page sends itemPrice. */
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}
}
