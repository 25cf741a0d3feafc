/*
 * Contract to stop a scan, fetch found hosts and add listeners.
 */
package com.oblator.smartlivingcore.discovery;

import java.util.List;

public interface DeviceScanner {
	public void stop();

	public List<Host> getDevices(int timeout);

	public void addListener(ScanListener listener);
}
