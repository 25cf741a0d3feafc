/*
 * Stores Wi-Fi entries as L8NetInfo rows looked up by name, through the shared DbManager from
 * DatabaseProvider. saveOrUpdateNetInfo validates an entry, then uses findNetInfo to choose
 * between inserting it and updating the rows already stored under that name. The remaining methods
 * list names, read one entry or delete entries. Database errors are caught inside each method and
 * show only as false or null results.
 */
package com.oblator.data;

import android.text.TextUtils;

import com.oblator.model.L8NetInfo;
import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public final class L8NetInfoDao {
    // 数据库的全局实例 和单例初始化
    private DbManager db;
    private final String tableName = "L8NetInfoPP";
    private L8NetInfoDao() {
        db = DatabaseProvider.getInstance();
    }
    public static L8NetInfoDao instance;
    public static L8NetInfoDao getInstance() {
        // DeviceUtils.init runs on every call, before the null check, not only when the DAO is
        // first created.
        DeviceUtils.init();
        if (instance == null) {
            instance = new L8NetInfoDao();
        }
        return instance;
    }

    // 保存 更新 查询
    public boolean saveOrUpdateNetInfo(L8NetInfo info) {
        String wifiName = info.getName();
        // An entry with a null or empty name or BSSID is refused with false before any database
        // work. info itself must not be null, because getName is called on it first.
        if (TextUtils.isEmpty(wifiName)) {
            return false;
        }
        if (TextUtils.isEmpty(info.getBssid())) {
            return false;
        }
        boolean result = false;
        try {
            // 查询该name是否已存在，不存在则保存，存在则更新
            L8NetInfo oldInfo = findNetInfo(wifiName);
            if (oldInfo == null) {
                db.save(info);
                // result is set only here; the update branch leaves it false, so true means a new
                // row was inserted.
                result = true;
            } else {
                // 更新
                if (info != null) {
                    try {
                        // Every row with this name gets the new BSSID, password and wifi value and
                        // is written back in one update call. Errors from this step are caught
                        // right here.
                        List<L8NetInfo> infos = db.selector(L8NetInfo.class)
                                .where("name", "=", "" + info.getName())
                                .findAll();
                        if (infos != null && infos.size() > 0) {
                            for (L8NetInfo netInfo : infos) {
                                netInfo.setBssid(info.getBssid());
                                netInfo.setPwd(info.getPwd());
                                netInfo.setWifi(info.getWifi());
                            }
                            db.update(infos);
                        }
                    } catch (DbException e) {
                        DeviceUtils.init();
                        e.printStackTrace();
                    }
                }
            }
            DeviceUtils.init();
        } catch (DbException e) {
            new StringBuilder().append("update_insert:").append(e.getMessage());
            DeviceUtils.init();
        }
        return result;
    }

    public L8NetInfo findNetInfo(String wifiName) {
        L8NetInfo info = null;
        try {
            List<L8NetInfo> infos = db.selector(L8NetInfo.class)
                    .where("name", "=", "" + wifiName)
                    .findAll();
            if (infos != null && infos.size() > 0) {
                // 取第一个
                info = infos.get(0);
            }
        } catch (DbException e) {
            new StringBuilder().append("getNetInfo_err:").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }

        return info;
    }

    public void deleteAll() {
        try {
            db.delete(L8NetInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<String> listNames() {
        // Stays null when the table is empty or the query throws, so callers must check for null.
        // Otherwise it holds each non-null name once, in query order.
        List<String> names = null;
        try {
            List<L8NetInfo> infos = db.selector(L8NetInfo.class).findAll();
            if (infos != null && infos.size() > 0) {
                names = new ArrayList<>();
                for (L8NetInfo info : infos) {
                    String name = info.getName();
                    if (name != null && !names.contains(name)) {
                        names.add(name);
                    }
                }
            }
        } catch (DbException e) {
            new StringBuilder().append("err:").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }
        return names;
    }

    public boolean deleteByName(String wifiName) {
        boolean deleteOk = false;
        try {
            //根据主键删除的方法,主键是name
            db.deleteById(L8NetInfo.class, wifiName);
            // deleteOk becomes true whenever no exception occurs, including when no row had this
            // name.
            deleteOk = true;
            new StringBuilder().append("deleteSuccess:").append(wifiName);
            DeviceUtils.init();
        } catch (DbException e) {
            new StringBuilder().append("err:").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }
        return deleteOk;
    }

}
