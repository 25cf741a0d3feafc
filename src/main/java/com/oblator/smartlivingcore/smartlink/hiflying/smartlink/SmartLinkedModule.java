/*
 * Serializable record of a linked module's mac, ip and id. getIp and getModuleIP share the ip
 * field, and getId and getMid share mid, so a setter from one pair overwrites the value the other
 * pair returns.
 */
package com.oblator.smartlivingcore.smartlink.hiflying.smartlink;

import java.io.Serializable;

public class SmartLinkedModule implements Serializable {
	
	/**
	 * A fixed id keeps older serialized forms readable as long as this value is left unchanged.
	 */
	private static final long serialVersionUID = 833195854008521358L;
	private String mac;

	private String ip;
	
	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getModuleIP() {
		return ip;
	}

	public void setModuleIP(String ip) {
		this.ip = ip;
	}

	private String mid;
	
	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMid() {
		return mid;
	}
	
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * Returns mid, the same value as getMid.
	 */
	public String getId() {
		return mid;
	}

	public void setId(String id) {
		this.mid = id;
	}

	@Override
	public String toString() {
		return "SmartLinkedModule [mac=" + mac + ", ip=" + ip + ", id=" + mid + "]";
	}
}
