/*
 * Holds string codes, integer types and a numeric code as public constants; the private
 * CODE_PREFIX matches the shared start of the F00x codes.
 */
package com.tuya.smart.common;

public class MqttConstants {

	private static final String CODE_PREFIX = "F0";
	public static final String CODE_F001 = "F001";
	public static final String CODE_F002 = "F002";
	public static final String CODE_F003 = "F003";
	public static final String CODE_F004 = "F004";
	public static final String CODE_F005 = "F005";
	
	public static final int TYPE_ONE = 1;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;

	public static final String CODE_11005 ="11005";
}
