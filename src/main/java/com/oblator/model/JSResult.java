/*
 * A serializable envelope holding a method string, an int result, a type, a time, account strings
 * (userName, userPass, userUid, verCode) and five lists: switches, IR switch details, scenes, IR
 * scenes and IR switches. Every field is filled only through setters, and no field is derived from
 * another.
 */
package com.oblator.model;

import java.io.Serializable;
import java.util.List;

public class JSResult
  implements Serializable
{
  /**
   * The list fields start null. The getters return the stored list itself, so changes made through
   * a returned list show up in this object.
   */
  private List<JSIRSwitchDetail> irSwitchList;
  private List<JSIRScene> jsirScenes;
  private List<JSIRSwitch> jsIrSwitch;
  private List<JSScene> jsSceneList;
  private String method;
  private int result;
  private List<JSSwitch> switchList;
  private long time;
  private int type;
  private String userName;
  private String userPass;
  private String userUid;
  private String verCode;

  public long getTime()
  {
    return this.time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public String getVerCode() {
    return this.verCode;
  }

  public void setVerCode(String verCode) {
    this.verCode = verCode;
  }

  public int getType() {
    return this.type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getResult() {
    return this.result;
  }

  public String getUserPass() {
    return this.userPass;
  }

  public void setUserPass(String userPass) {
    this.userPass = userPass;
  }

  public String getMethod() {
    return this.method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public List<JSSwitch> getSwitchList() {
    return this.switchList;
  }

  public void setSwitchList(List<JSSwitch> switchList) {
    this.switchList = switchList;
  }

  public List<JSIRSwitchDetail> getIrSwitchList() {
    return this.irSwitchList;
  }

  public void setIrSwitchList(List<JSIRSwitchDetail> irSwitchList) {
    this.irSwitchList = irSwitchList;
  }

  /**
   * This is a different list from getJsIrSwitch: this one holds JSIRScene entries, while that one
   * holds JSIRSwitch entries.
   */
  public List<JSIRScene> getJsirScenes() {
    return this.jsirScenes;
  }

  public void setJsirScenes(List<JSIRScene> jsirScenes) {
    this.jsirScenes = jsirScenes;
  }

  public List<JSScene> getJsSceneList() {
    return this.jsSceneList;
  }

  public void setJsSceneList(List<JSScene> jsSceneList) {
    this.jsSceneList = jsSceneList;
  }

  public List<JSIRSwitch> getJsIrSwitch() {
    return this.jsIrSwitch;
  }

  public void setJsIrSwitch(List<JSIRSwitch> jsIrSwitch) {
    this.jsIrSwitch = jsIrSwitch;
  }

  public String getUserUid() {
    return this.userUid;
  }

  public void setUserUid(String userUid) {
    this.userUid = userUid;
  }

  public String getUserName() {
    return this.userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}
