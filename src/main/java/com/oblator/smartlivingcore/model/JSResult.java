/*
 * Aggregates lists of JSSwitch, JSIRSwitchDetail, JSIRScene, JSScene and JSIRSwitch entries plus a
 * userUid and userName. Each setter stores the list reference it receives and each getter returns
 * that same reference, so callers share one list with this object. No field is initialised, so
 * each list reads as null, not empty, until its setter runs.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;
import java.util.List;

public class JSResult implements Serializable {

    private List<JSSwitch> switchList;
    /**
     * Holds JSIRSwitchDetail entries, while jsIrSwitch below holds JSIRSwitch entries; the field
     * names differ from the element types.
     */
    private List<JSIRSwitchDetail> irSwitchList;
    private List<JSIRScene> jsirScenes;
    private List<JSScene> jsSceneList;
    private List<JSIRSwitch> jsIrSwitch;
    private String userUid;
    private String userName;

    public List<JSSwitch> getSwitchList() {
        return switchList;
    }

    public void setSwitchList(List<JSSwitch> switchList) {
        this.switchList = switchList;
    }

    public List<JSIRSwitchDetail> getIrSwitchList() {
        return irSwitchList;
    }

    public void setIrSwitchList(List<JSIRSwitchDetail> irSwitchList) {
        this.irSwitchList = irSwitchList;
    }

    public List<JSIRScene> getJsirScenes() {
        return jsirScenes;
    }

    public void setJsirScenes(List<JSIRScene> jsirScenes) {
        this.jsirScenes = jsirScenes;
    }

    public List<JSScene> getJsSceneList() {
        return jsSceneList;
    }

    public void setJsSceneList(List<JSScene> jsSceneList) {
        this.jsSceneList = jsSceneList;
    }

    public List<JSIRSwitch> getJsIrSwitch() {
        return jsIrSwitch;
    }

    public void setJsIrSwitch(List<JSIRSwitch> jsIrSwitch) {
        this.jsIrSwitch = jsIrSwitch;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
