/*
 * A serializable record of electricity figures for one switch, identified by the switchMac string.
 * It holds an energy figure in kWh, a power figure in W, a time as a long, and a price.
 */
package com.oblator.model;

import java.io.Serializable;

public class ElecSwitch
  implements Serializable
{
  private float elecKwh;
  private float elecPrice;
  private long elecTime;
  private float elecW;
  private String switchMac;

  /**
   * Used for instances filled only through setters. Every field stays at its default: numbers 0
   * and switchMac null.
   */
  public ElecSwitch()
  {
  }

  /**
   * Leaves elecPrice at 0, so use the five-argument form or setElecPrice when a price is known.
   */
  public ElecSwitch(String switchMac, float elecKwh, float elecW, long elecTime)
  {
    this.switchMac = switchMac;
    this.elecKwh = elecKwh;
    this.elecW = elecW;
    this.elecTime = elecTime;
  }

  public ElecSwitch(String switchMac, float elecKwh, float elecW, long elecTime, float elecPrice)
  {
    this.switchMac = switchMac;
    this.elecKwh = elecKwh;
    this.elecW = elecW;
    this.elecTime = elecTime;
    this.elecPrice = elecPrice;
  }

  public float getElecKwh()
  {
    return this.elecKwh;
  }

  public float getElecPrice() {
    return this.elecPrice;
  }

  public long getElecTime() {
    return this.elecTime;
  }

  public float getElecW() {
    return this.elecW;
  }

  public String getSwitchMac() {
    return this.switchMac;
  }

  public void setElecKwh(float elecKwh) {
    this.elecKwh = elecKwh;
  }

  public void setElecPrice(float elecPrice) {
    this.elecPrice = elecPrice;
  }

  public void setElecTime(long elecTime) {
    this.elecTime = elecTime;
  }

  public void setElecW(float elecW) {
    this.elecW = elecW;
  }

  public void setSwitchMac(String switchMac) {
    this.switchMac = switchMac;
  }
}
