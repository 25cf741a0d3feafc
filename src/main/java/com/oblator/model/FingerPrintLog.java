/*
 * A serializable log entry pairing a fingerprint's id and name with a controlTime long.
 */
package com.oblator.model;

import java.io.Serializable;

public class FingerPrintLog
  implements Serializable
{
  private long controlTime;
  private int fingerId;
  private String fingerName;

  /**
   * Argument order is fingerId, controlTime, fingerName. The no-arg form leaves the id and time at
   * 0 and the name null.
   */
  public FingerPrintLog(int fingerId, long controlTime, String fingerName)
  {
    this.fingerId = fingerId;
    this.controlTime = controlTime;
    this.fingerName = fingerName;
  }

  public FingerPrintLog() {
  }

  public int getFingerId() {
    return this.fingerId;
  }

  public void setFingerId(int fingerId) {
    this.fingerId = fingerId;
  }

  public long getControlTime() {
    return this.controlTime;
  }

  public void setControlTime(long controlTime) {
    this.controlTime = controlTime;
  }

  public String getFingerName() {
    return this.fingerName;
  }

  public void setFingerName(String fingerName) {
    this.fingerName = fingerName;
  }
}
