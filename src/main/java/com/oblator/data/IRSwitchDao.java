/*
 * Wraps the shared DbManager with lookups, renames and deletes for IRSwitch rows, matched by
 * switch_mac and, where given, by ir_name or ir_kind. getInstance lazily creates one DAO, whose
 * constructor takes the manager from DatabaseProvider. Every method catches DbException itself, so
 * callers see failures only through return values: false, an empty list, or nothing at all for the
 * void methods.
 */
package com.oblator.data;

import com.oblator.model.IRSwitch;
import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;

public final class IRSwitchDao {

    // 数据库的全局实例 和单例初始化
    private DbManager db;
    private IRSwitchDao() {
        db = DatabaseProvider.getInstance();
    }
    public static IRSwitchDao instance;
    public static IRSwitchDao getInstance() {
        if (instance == null) {
            instance = new IRSwitchDao();
        }
        return instance;
    }


    // 保存 更新 查询
    public void save(IRSwitch irSwitch) {
        try {
            new StringBuilder().append("-").append(db);
            DeviceUtils.init();
            // saveOrUpdate inserts the row, or updates it when its primary key is already stored.
            // A failure is swallowed and the caller is not told.
            db.saveOrUpdate(irSwitch);
            DeviceUtils.init();
        } catch (DbException e) {
            e.toString();
            DeviceUtils.init();
        }
    }

    public List<IRSwitch> findBySwitchMac(String mac) {
        List<IRSwitch> switchs = new ArrayList<IRSwitch>();
        try {
            // Prefixing "" turns a null mac into the text "null", which the filter then compares
            // against. If the query throws, the empty list created above is returned; otherwise
            // the selector's result is passed through as is.
            switchs = db.selector(IRSwitch.class).where("switch_mac", "=", "" + mac).findAll();
            DeviceUtils.init();
        } catch (DbException e) {
            new StringBuilder().append(":").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }
        return switchs;
    }

    // 判断是否含该商标的ir
    public boolean hasIrOfKind(String switchMac, int kind) {
        boolean has = false;
        try {
            // Raw SQL with two positional bind args, filled in the order they are added. The kind
            // is bound as a string, not as an int.
            String query = "select * from lanbonir1 where switch_mac = ? and ir_kind = ?";
            SqlInfo sqlInfo = new SqlInfo(query);
            sqlInfo.addBindArg(new KeyValue("switch_mac", "" + switchMac));
            sqlInfo.addBindArg(new KeyValue("ir_kind", "" + kind));
            // findDbModelFirst yields the first matching row or null, so any match gives true. A
            // query error also ends as false, which looks the same to the caller as no match.
            Object t = db.findDbModelFirst(sqlInfo);
            if (t != null) {
                has = true;
            }
        } catch (DbException e) {
            new StringBuilder().append("-irName：").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }

        return has;
    }

    // 判断是否有重复的名字
    public boolean hasIrNamed(String switchMac, String irName) {
        boolean has = false;
        try {
            String query = "select * from lanbonir1 where switch_mac = ? and ir_name = ?";
            SqlInfo sqlInfo = new SqlInfo(query);
            sqlInfo.addBindArg(new KeyValue("switch_mac", "" + switchMac));
            sqlInfo.addBindArg(new KeyValue("ir_name", "" + irName));
            // true means at least one row for this mac already carries irName.
            Object t = db.findDbModelFirst(sqlInfo);
            if (t != null) {
                has = true;
            }
        } catch (DbException e) {
            new StringBuilder().append("-irName：").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }

        return has;
    }

    // 删除
    public void deleteAll() {
        try {
            db.delete(IRSwitch.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteBySwitchMac(String switchMac) {
        try {
            List<IRSwitch> irserSwitchList = db.selector(IRSwitch.class)
                    .where("switch_mac", "=", switchMac)
                    .findAll();
            // The rows are loaded first and then deleted as a list; the size check skips the
            // delete call when nothing matches.
            if (irserSwitchList != null && irserSwitchList.size() > 0) {
                db.delete(irserSwitchList);
                DeviceUtils.init();
            }
        } catch (DbException e) {
            DeviceUtils.init();
            e.printStackTrace();
        }
    }

    public boolean deleteByMacAndName(String switchMac, String irName) {
        // Starts true and becomes false only in the catch, so a call that matches no row still
        // reports success.
        boolean deleteOk = true;
        try {
            List<IRSwitch> irserSwitchList = db.selector(IRSwitch.class)
                    .where("switch_mac", "=", switchMac)
                    .and("ir_name", "=", irName)
                    .findAll();
            if (irserSwitchList != null && irserSwitchList.size() > 0) {
                db.delete(irserSwitchList);
                DeviceUtils.init();
            }
        } catch (DbException e) {
            deleteOk = false;
            DeviceUtils.init();
            e.printStackTrace();
        }

        return deleteOk;
    }

    public boolean renameIr(String switchMac, String oldName, String newName) {
        boolean success = false;
        try {
            List<IRSwitch> irserSwitchList = db.selector(IRSwitch.class)
                    .where("switch_mac", "=", switchMac)
                    .and("ir_name", "=", oldName)
                    .findAll();

            // success is true whenever the selector returned a list, even an empty one. Only the
            // ir_name column is written back, so the other fields of those rows stay as stored.
            if (irserSwitchList != null) {
                for (IRSwitch irswitch : irserSwitchList) {
                    if (irswitch != null) {
                        irswitch.setIrName(newName);
                    }
                }
                // 更新指定列
                db.update(irserSwitchList, "ir_name");
                success = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return success;
    }

}
