/*
 * Reports whether a subscribe, unsubscribe or publish succeeded, or gives its error code and
 * message.
 */
package com.tuya.smart.common;

public interface MqttOperationCallback {

	void onSuccess();

	void onFailure(String errorCode, String errorMessage);
}
