/*
 * A serializable counterpart of IRSwitchDetail without database annotations. It carries switchMac,
 * irName, irKind, learnData, locateIndex and detailName, but no irId and no learn flag, so copying
 * from an IRSwitchDetail drops those two. Values come only through setters.
 */
package com.oblator.model;

import java.io.Serializable;

public class JSIRSwitchDetail
  implements Serializable
{
  private String detailName;
  private int irKind;
  private String irName;
  private int learnData;
  private int locateIndex;
  private String switchMac;

  public String getSwitchMac()
  {
    return this.switchMac;
  }

  public void setSwitchMac(String switchMac) {
    this.switchMac = switchMac;
  }

  public String getIrName() {
    return this.irName;
  }

  public void setIrName(String irName) {
    this.irName = irName;
  }

  public int getIrKind() {
    return this.irKind;
  }

  public void setIrKind(int irKind) {
    this.irKind = irKind;
  }

  public int getLearnData() {
    return this.learnData;
  }

  public void setLearnData(int learnData) {
    this.learnData = learnData;
  }

  public int getLocateIndex() {
    return this.locateIndex;
  }

  public void setLocateIndex(int locateIndex) {
    this.locateIndex = locateIndex;
  }

  public String getDetailName() {
    return this.detailName;
  }

  public void setDetailName(String detailName) {
    this.detailName = detailName;
  }
}
