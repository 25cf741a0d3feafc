/*
 * Serializable model of one device reached through a host identified by panId together with
 * hostId. It holds lock and night booleans, an int state and an int value whose meaning depends on
 * deviceKind, and up to three display names. The six-argument constructor sets id, kind, value and
 * names. panId, hostId, lock, night and deviceState stay false, 0 or null until their setters are
 * called. Getters and setters do no checking, so decoding state and value per kind is left to
 * callers.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;

/**
 * 这是设备的抽象类，其中实体设备都有相同的属性，比如id，设备名字1，2，3(不是所有设备都有3个设备名字)，但是设备状态
 * 因设备类型不同而不同，因此状态通过子类实现接口实现
 */
public class Switch implements Serializable{
	
	/**
	 * 设备的panid，加上hostid来唯一定义一个超级路由器
	 */
	private int panId;
	
	/**
	 * 超级路由器的id
	 */
	private String hostId;
	
	/**
	 * 设备的锁，true锁打开，false锁关闭
	 */
	private boolean lock;
	
	
	/**
	 * 设备夜间免打扰模式，true免打扰模式已打开，false免打扰模式已关闭
	 */
	private boolean night;
	
	/**
	 * 设备的状态，在不同的设备中这个状态代表的内容不同
	 * 状态码;
	 * 背光节能设备中 当值为1时singleLight打开，为2时繁荣打开，为0时都关闭
	 * 
	 * 三路开关中 1 表示第1个灯开，00表示全都没开，11表示都开了
	 * 00表示全灭，0x01表示按键1和2亮，0x02表示按健2和3亮，0x03表示按钮1和3亮
	 * 0x04表示按钮1亮，0x05表示按钮2亮，0x06表示按钮3亮，0x07表示按钮1，2，3都亮
	 */
	private int deviceState;
	
	/**
	 * 实体设备的id，在底层中本来设备id为一长串的字节，发送给网关后变成一短串字节
	 * 最终在APP中设备id就为一串数字
	 */
	private String deviceId;
	
	/**
	* 设备的具体类型，不是已经确定好了的，包括a2-zll断电报警器，a5-12三开关，A6-12单开关，a6-12双开关，
	* A5-12单双开关，其中双开关可以根据编辑器具体情况视为单开关，比如透光编辑器将其中一路开关不显示，a6-12双开关和a6-12
	* a6-12-20单开关，488-11-20转换器，488-12-20围栏，a6-11-20美规开关, a6-12-20策略中网关，a2-zll吸顶灯，
	* a2-zll吸壁灯，a2-zll水晶灯，a3-1（温湿度传感器），a3-1W（温湿度传感器），a5-12-20美规三开关
	*/
	private int deviceKind;
	
	/**
	 *设备值，最初的值为00，00，00，以后每一路开关对应一个0或1，表示开or关 
	 */
	private int deviceValue;
	
	/**
	 * 设备的名称，有的设备有多个设备名，比如双开关就有2个，三开关就有三个
	 */
	private String deviceName1;
	/**
	 * Either name may stay null for devices with fewer names, since the constructor accepts null
	 * and nothing compares the count against deviceKind.
	 */
	private String deviceName2;
	private String deviceName3;
	
	/**
	 * Leaves all fields at their defaults (0, null, false), so every value must come from setters.
	 */
	public Switch(){
		
	}
	/**
	 * Host fields, lock, night and deviceState are not among these arguments and keep their
	 * defaults.
	 */
	public Switch(String deviceId, int deviceKind, int deviceValue,
			 String deviceName1, String deviceName2,String deviceName3) {
		super();
		this.deviceId = deviceId;
		this.deviceKind = deviceKind;
		this.deviceValue = deviceValue;
		this.deviceName1 = deviceName1;
		this.deviceName2 = deviceName2;
		this.deviceName3 = deviceName3;
	}
	public int getPanId() {
		return panId;
	}
	public void setPanId(int panId) {
		this.panId = panId;
	}
	public String getHostId() {
		return hostId;
	}
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}
	public boolean isLock() {
		return lock;
	}
	public void setLock(boolean lock) {
		this.lock = lock;
	}
	public boolean isNight() {
		return night;
	}
	public void setNight(boolean night) {
		this.night = night;
	}
	/**
	 * Returns the raw int. The same number means different things for different deviceKind values,
	 * so callers must check the kind before reading it.
	 */
	public int getDeviceState() {
		return deviceState;
	}
	public void setDeviceState(int deviceState) {
		this.deviceState = deviceState;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public int getDeviceKind() {
		return deviceKind;
	}
	public void setDeviceKind(int deviceKind) {
		this.deviceKind = deviceKind;
	}
	/**
	 * Returned as stored; the class does not split it into per-way on/off bits.
	 */
	public int getDeviceValue() {
		return deviceValue;
	}
	public void setDeviceValue(int deviceValue) {
		this.deviceValue = deviceValue;
	}
	public String getDeviceName1() {
		return deviceName1;
	}
	public void setDeviceName1(String deviceName1) {
		this.deviceName1 = deviceName1;
	}
	public String getDeviceName2() {
		return deviceName2;
	}
	public void setDeviceName2(String deviceName2) {
		this.deviceName2 = deviceName2;
	}
	public String getDeviceName3() {
		return deviceName3;
	}
	public void setDeviceName3(String deviceName3) {
		this.deviceName3 = deviceName3;
	}
	
	
}
