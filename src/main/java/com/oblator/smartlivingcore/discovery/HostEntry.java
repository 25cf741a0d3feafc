/*
 * Holds one discovered host. Name, address and enabled flag are fixed at construction, while
 * reachability starts false and changes only through setReachable.
 */
package com.oblator.smartlivingcore.discovery;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HostEntry implements Host {
	private final boolean enabled;
	private final String name;
	private final InetAddress address;
	/**
	 * An AtomicBoolean lets one thread set reachability while others read it without locking.
	 */
	private AtomicBoolean reachable;

	public HostEntry(boolean enabled, String name, InetAddress address) {
		this.enabled = enabled;
		this.name = name;
		this.address = address;
		this.reachable = new AtomicBoolean(false);
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final boolean isReachable() {
		return reachable.get();
	}

	public final void setReachable(boolean val) {
		reachable.set(val);
	}

	@Override
	public final InetAddress getAddress() {
		return address;
	}
}
