/*
 * Declares a store of groups, keyed by a long group id, that is filled with GroupRespBean records
 * and read back either as GroupBean values or as the stored GroupRespBean records.
 */
package com.tuya.smart.common;

import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

public interface GroupStore {

    void addGroup(GroupRespBean groupRespBean);

    void addGroups(List<GroupRespBean> groupRespBeans);

    List<GroupBean> getGroups();

    GroupBean getGroup(long groupId);

    void removeGroup(long groupId);

    GroupRespBean findGroupResp(long groupId);

    void updateGroups(List<GroupRespBean> groupRespBeans);

    void clearGroups();
}
