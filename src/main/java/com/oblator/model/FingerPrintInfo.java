/*
 * A serializable description of one stored fingerprint: its id, name, control number, a URL
 * string, the templeFingerPath string and a learned flag, each with a getter and setter.
 */
package com.oblator.model;

import java.io.Serializable;

public class FingerPrintInfo
  implements Serializable
{
  private int controlNum;
  private int fingerId;
  private String fingerName;
  private String fingerUrl;
  private boolean isLeanred;
  private String templeFingerPath;

  /**
   * All fields stay at their defaults: numbers 0, strings null and isLeanred false.
   */
  public FingerPrintInfo()
  {
  }

  /**
   * Argument order is fingerId, fingerName, controlNum, fingerUrl, templeFingerPath, isLeanred.
   * The two adjacent String parameters, fingerUrl and templeFingerPath, are easy to swap without a
   * compile error.
   */
  public FingerPrintInfo(int fingerId, String fingerName, int controlNum, String fingerUrl, String templeFingerPath, boolean isLeanred)
  {
    this.fingerId = fingerId;
    this.fingerName = fingerName;
    this.controlNum = controlNum;
    this.fingerUrl = fingerUrl;
    this.templeFingerPath = templeFingerPath;
    this.isLeanred = isLeanred;
  }
  public String getTempleFingerPath() {
    return this.templeFingerPath;
  }

  public boolean isLeanred() {
    return this.isLeanred;
  }

  public void setLeanred(boolean isLeanred) {
    this.isLeanred = isLeanred;
  }

  public int getFingerId() {
    return this.fingerId;
  }

  public void setFingerId(int fingerId) {
    this.fingerId = fingerId;
  }

  public String getFingerName() {
    return this.fingerName;
  }

  public void setFingerName(String fingerName) {
    this.fingerName = fingerName;
  }

  public int getControlNum() {
    return this.controlNum;
  }

  public void setControlNum(int controlNum) {
    this.controlNum = controlNum;
  }

  public String getFingerUrl() {
    return this.fingerUrl;
  }

  public void setFingerUrl(String fingerUrl) {
    this.fingerUrl = fingerUrl;
  }

  public void setTempleFingerPath(String templeFingerPath) {
    this.templeFingerPath = templeFingerPath;
  }
}
