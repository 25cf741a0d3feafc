/*
 * An xUtils database entity stored in the table "oblator_ir_d6", with one row tying a switchMac to
 * an IR name, kind, learn data, learn flag, locate index and detail name. Queries must use the
 * column names given in the annotations, not the field names.
 */
package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="oblator_ir_d6")
public class IRSwitchDetail
{

  /**
   * The primary key is generated by the database. The class has no setter for it, so objects built
   * here hold 0.
   */
  @Column(isId=true, autoGen=true, name="ir_id")
  private int irId;

  @Column(name="switch_mac")
  private String switchMac;

  @Column(name="ir_name")
  private String irName;

  @Column(name="ir_kind")
  private int irKind;

  @Column(name="learn_data")
  private int learnData;

  @Column(name="learn_flag")
  private int learnFlag;

  @Column(name="locate_index")
  private int locateIndex;

  @Column(name="detail_name")
  private String detailName;

  /**
   * Leaves every field at its default: numbers 0 and strings null.
   */
  public IRSwitchDetail()
  {
  }

  /**
   * Takes every column except irId, which the database assigns.
   */
  public IRSwitchDetail(String switchMac, String irName, int irKind, int learnData, int learnFlag, int locateIndex, String detailName)
  {
    this.switchMac = switchMac;
    this.irName = irName;
    this.irKind = irKind;
    this.learnData = learnData;
    this.learnFlag = learnFlag;
    this.locateIndex = locateIndex;
    this.detailName = detailName;
  }

  public String getDetailName() {
    return this.detailName;
  }

  public void setDetailName(String detailName) {
    this.detailName = detailName;
  }

  /**
   * Despite the "is" prefix, this returns the int learnFlag, not a boolean.
   */
  public int isLearnFlag() {
    return this.learnFlag;
  }

  public int getIrId() {
    return this.irId;
  }

  public void setLearnFlag(int learnFlag) {
    this.learnFlag = learnFlag;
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

  public String getSwitchMac() {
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
}
