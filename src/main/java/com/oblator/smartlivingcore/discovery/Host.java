/*
 * A discovered device's name, address, enabled flag and reachability.
 */
package com.oblator.smartlivingcore.discovery;

import java.net.InetAddress;

public interface Host {
	public boolean isEnabled();
	public String getName();
	public boolean isReachable();
	public InetAddress getAddress();
}
