/*
 * Implements DeviceScanner by forwarding stop, device lookup and listener registration to one
 * ScanSession. The session is built in the constructor from the device credentials and context,
 * together with a ScanCache this scanner creates.
 */
package com.oblator.smartlivingcore.discovery;

import android.content.Context;

import com.oblator.smartlivingcore.util.CipherHelper;
import com.oblator.smartlivingcore.discovery.engine.ScanCache;
import com.oblator.smartlivingcore.discovery.engine.ScanSession;

import java.util.List;

public final class DefaultDeviceScanner implements DeviceScanner {
	private ScanCache cache = new ScanCache();
	public ScanSession session;
	
	public DefaultDeviceScanner(final String deviceId, final String deviceKey,
			final String pubKey, final CipherHelper cipherHelper,
			final Context context) {
		session = new ScanSession(deviceId, deviceKey, pubKey, null,
				context, cache, true);
	}

	@Override
	public final void stop() {
		session.stop();
	}

	@Override
	public final List<Host> getDevices(int limit) {
        int i = limit;

        // A non-positive limit means no limit
        if(i <= 0) {
            i = Integer.MAX_VALUE;
        }
		// A positive limit such as 5 is passed on unchanged; 0 or -3 reaches the session as
		// Integer.MAX_VALUE.
		return session.getDevices(i);
	}

	@Override
	public final void addListener(ScanListener listener) {
		session.addListener(listener);
	}
}
