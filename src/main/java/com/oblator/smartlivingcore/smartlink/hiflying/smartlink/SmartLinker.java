package com.oblator.smartlivingcore.smartlink.hiflying.smartlink;

import android.content.Context;

import java.net.SocketException;

public interface SmartLinker {

	/**
	 * Start socket and receive UDP datagram.
	 * 
	 * @throws SocketException
	 */
	void start(Context context,String srcip, String... dstip) throws SocketException;

	boolean isRunning();

	/**
	 * The listener gets onStart, then onLinked for each module, then onFinish.
	 */
	void setListener(SmartLinkListener listener);
	/**
	 * Stop socket and close socket connection.
	 */
	void stop();

}
