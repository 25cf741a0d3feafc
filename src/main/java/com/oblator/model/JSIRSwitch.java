/*
 * A serializable holder for an IR device's kind, name and switchMac. It has only the implicit
 * no-arg constructor, so every value is filled through the setters.
 */
package com.oblator.model;

import java.io.Serializable;

public class JSIRSwitch
  implements Serializable
{
  private int deviceKind;
  private String deviceName;
  private String switchMac;

  public String getDeviceName()
  {
    return this.deviceName;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public int getDeviceKind() {
    return this.deviceKind;
  }

  public void setDeviceKind(int deviceKind) {
    this.deviceKind = deviceKind;
  }

  public String getSwitchMac() {
    return this.switchMac;
  }

  public void setSwitchMac(String switchMac) {
    this.switchMac = switchMac;
  }
}
