package com.oblator.smartlivingcore.smartlink.hiflying.smartlink;

/**
 * onLinked may fire once for each module that connects.
 */
public interface SmartLinkListener {

    void onStart();

	/**
	 * Notify listener that a module has connected.
	 * 
	 * @param module configured device module
	 */
	void onLinked(SmartLinkedModule module);

	void onFinish();
}
