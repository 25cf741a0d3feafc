/*
 * Collects the settings for an MQTT client through chained setters, each storing one value and
 * returning this builder so calls can be strung together. build() then passes the builder itself
 * to MqttClientImpl as its source of settings. Nothing is checked or defaulted here, so any field
 * never set stays null and timeout stays 0; call every setter the client needs before build().
 */
package com.tuya.smart.common;

import android.app.Notification;
import android.content.Context;

import com.tuya.sdk.mqttmanager.bean.MqttConfigBean;
import com.tuya.smart.mqtt.MqttTraceHandler;
import com.tuya.smart.mqttclient.mqttv3.IMqttActionListener;
import com.tuya.smart.mqttclient.mqttv3.MqttCallback;

public class MqttClientBuilder {

	/**
	 * Stays 0 if setTimeout is never called, and is passed on unchanged.
	 */
	private int timeout;
	private Context context;
	/**
	 * Gives the connection its user path, session id and hash; DefaultUserInfoProvider is one
	 * implementation.
	 */
	private UserInfoProvider userInfoProvider;
	private IMqttActionListener actionListener;
	private MqttCallback callback;
	private MqttConfigBean config;
	private MqttTokenCallback tokenCallback;
	private MqttTraceHandler traceHandler;
	private Notification notification;
	public Context getContext() {
		return context;
	}
	public MqttClientBuilder setContext(Context context) {
		this.context = context;
		return this;
	}
	public UserInfoProvider getUserInfoProvider() {
		return userInfoProvider;
	}
	public MqttClientBuilder setUserInfoProvider(UserInfoProvider userInfoProvider) {
		this.userInfoProvider = userInfoProvider;
		return this;
	}
	public MqttCallback getCallback() {
		return callback;
	}
	public MqttClientBuilder setCallback(MqttCallback callback) {
		this.callback = callback;
		return this;
	}
	public IMqttActionListener getActionListener() {
		return actionListener;
	}
	public MqttClientBuilder setActionListener(IMqttActionListener actionListener) {
		this.actionListener = actionListener;
		return this;
	}
	public MqttConfigBean getConfig() {
		return config;
	}
	public MqttClientBuilder setConfig(MqttConfigBean config) {
		this.config = config;
		return this;
	}
	public MqttTokenCallback getTokenCallback() {
		return tokenCallback;
	}
	public MqttClientBuilder setTokenCallback(MqttTokenCallback tokenCallback) {
		this.tokenCallback = tokenCallback;
		return this;
	}
	public MqttTraceHandler getTraceHandler() {
		return traceHandler;
	}
	public MqttClientBuilder setTraceHandler(MqttTraceHandler traceHandler) {
		this.traceHandler = traceHandler;
		return this;
	}
	public Notification getNotification() {
		return notification;
	}
	public MqttClientBuilder setNotification(Notification notification) {
		this.notification = notification;
		return this;
	}
	public int getTimeout() {
		return timeout;
	}
	/**
	 * Stored as given; zero and negative values are not rejected here.
	 */
	public MqttClientBuilder setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}
	/**
	 * Each call creates a new MqttClientImpl and hands it this builder rather than a copy of its
	 * fields.
	 */
	public MqttConnection build(){
		return new MqttClientImpl(this);
	}
}
