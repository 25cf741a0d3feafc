package com.oblator.dao;

import com.oblator.data.SwitchPushDao;
import com.oblator.model.SwitchPushInfo;

import java.util.List;

/**
 * Other name of SwitchPushDao used by the device settings: push settings per switch, stored by
 * SwitchPushDao.
 */
public final class SwitchPushInfoDao {
    private static SwitchPushInfoDao instance;

    private SwitchPushInfoDao() {
    }

    public static synchronized SwitchPushInfoDao getInstance() {
        if (instance == null) {
            instance = new SwitchPushInfoDao();
        }
        return instance;
    }

    public List<SwitchPushInfo> getPushInfos(String switchMac) {
        return SwitchPushDao.getInstance().getPushesByMac(switchMac);
    }

    public boolean savePushInfo(SwitchPushInfo info) {
        return SwitchPushDao.getInstance().saveOrUpdatePush(info);
    }
}
