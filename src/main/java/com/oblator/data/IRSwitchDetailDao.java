/*
 * Keeps per-switch IR learning slots as IRSwitchDetail rows. Each row holds a learn code
 * (learn_data) for a switch_mac, together with the IR name, kind, locate index, learn flag and
 * detail name assigned to it. nextFreeLocate picks the next code to learn within a range chosen by
 * kind and quality. saveLearnCode and saveLearnDetail then write that code's row, either updating
 * existing rows with the same mac and code or inserting a new one. clearIrInfo resets a name's
 * rows to unlearned without deleting them. The DbManager comes from DatabaseProvider, and every
 * DbException is caught inside the method that raised it.
 */
package com.oblator.data;

import com.oblator.model.IRSwitchDetail;
import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public final class IRSwitchDetailDao {

    // 数据库的全局实例 和单例初始化
    private DbManager db;
    private IRSwitchDetailDao() {
        db = DatabaseProvider.getInstance();
    }
    public static IRSwitchDetailDao instance;
    public static IRSwitchDetailDao getInstance() {
        if (instance == null) {
            instance = new IRSwitchDetailDao();
        }
        return instance;
    }


    // 保存 更新 查询

    public void save(IRSwitchDetail detail) {
        try {
            // save always inserts a new row; an insert error is swallowed without telling the
            // caller.
            db.save(detail);
            DeviceUtils.init();
        } catch (DbException e) {
            e.toString();
            DeviceUtils.init();
        }
    }

    // 删除
    public void deleteAll() {
        try {
            db.delete(IRSwitchDetail.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<IRSwitchDetail> findLearned(String switchMac) {
        List<IRSwitchDetail> details = new ArrayList<IRSwitchDetail>();
        try {
            // learn_flag 1 marks a learned code, the value saveLearnDetail writes. Rows reset by
            // clearIrInfo hold 0 and are left out.
            details = db.selector(IRSwitchDetail.class)
                    .where("switch_mac", "=", switchMac)
                    .and("learn_flag", "=", 1)
                    .findAll();
            DeviceUtils.init();
        } catch (DbException e) {
            new StringBuilder().append(":").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }
        return details;
    }

    public void deleteBySwitchMac(String switchMac) {
        try {
            // Removes every detail row for the switch, learned or not. clearIrInfo, by contrast,
            // keeps the rows and only resets their fields.
            List<IRSwitchDetail> details = db.selector(IRSwitchDetail.class).where("switch_mac", "=", switchMac).findAll();
            if (details != null && details.size() > 0) {
                db.delete(details);
            }
            DeviceUtils.init();
        } catch (DbException e) {
            DeviceUtils.init();
            e.printStackTrace();
        }
    }

    public void deleteByMacAndName(String switchMac, String irName) {
        try {
            List<IRSwitchDetail> details = db.selector(IRSwitchDetail.class)
                    .where("switch_mac", "=", switchMac)
                    .and("ir_name", "=", irName)
                    .findAll();
            if (details != null && details.size() > 0) {
                db.delete(details);
            }
            DeviceUtils.init();
        } catch (DbException e) {
            DeviceUtils.init();
            e.printStackTrace();
        }
    }

    public List<IRSwitchDetail> findByMacAndName(String switchMac, String irName) {
        List<IRSwitchDetail> details = new ArrayList<IRSwitchDetail>();
        try {
            // ir_name is compared with "" + irName, so a null name matches the text "null" rather
            // than rows whose ir_name is NULL. Rows cleared by clearIrInfo therefore never match a
            // null name here.
            details = db.selector(IRSwitchDetail.class)
                    .where("switch_mac", "=", switchMac)
                    .and("ir_name", "=", "" + irName)
                    .findAll();
            DeviceUtils.init();
        } catch (DbException e) {
            new StringBuilder().append(":").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }
        return details;
    }

    // 找出kind 的空闲locate
    public int nextFreeLocate(String switchMac, int kind, int quality) {
        List<IRSwitchDetail> details = new ArrayList<IRSwitchDetail>();
        int max = 0;
        // locate and max use 0 to mean "none yet", which cannot clash with a real code because
        // every range starts at 65. locate is also still 0 if the query throws, so 0 is returned
        // then.
        int locate = 0;
        int min_comd,max_comd;
        // Code ranges: quality 6 uses the whole block 65..94. Otherwise kind 54 gets 65..74, kind
        // 56 gets 75..84, and any other kind gets 85..94.
        if (quality == 6) {
            // 使用整个自定义码的范围
            min_comd = 65;
            max_comd = 94;
        } else {
            if (kind == 54) {
                min_comd = 65;
                max_comd = 74;
            } else if (kind == 56) {
                min_comd = 75;
                max_comd = 84;
            } else {
                min_comd = 85;
                max_comd = 94;
            }
        }
        try {
            // Only rows with this mac and kind are read, and the kind is matched as text. They are
            // sorted by learn_data ascending (false means not descending), which the run check
            // below depends on.
            details = db.selector(IRSwitchDetail.class)
                    .where("switch_mac", "=", switchMac)
                    .and("ir_kind", "=", ""+kind)
                    .orderBy("learn_data", false)
                    .findAll();
            DeviceUtils.init();
            // 没有记录时从最小值开始
            locate = min_comd;
            if (details != null && details.size() > 0) {
                locate = 0;
                for (IRSwitchDetail detail : details) {
                    new StringBuilder().append("q_comd:").append(detail.getLearnData());
                    DeviceUtils.init();
                    new StringBuilder().append("q_locate:").append(detail.getLocateIndex());
                    DeviceUtils.init();
                    new StringBuilder().append("q_learnF:").append(detail.isLearnFlag());
                    DeviceUtils.init();

                    int comd = detail.getLearnData();
                    // An in-range row that is not yet learned is used before any gap is looked
                    // for, even if a lower code is missing. Example for kind 56: learned 75 and 76
                    // plus an unlearned 80 give 80, although 77 is free.
                    if (comd >= min_comd && comd <= max_comd && detail.isLearnFlag() == 0) {
                        // 范围内未学习的码，直接使用
                        locate = detail.getLearnData();
                        break;
                    }

                    //超出范围的为错误数据，跳过；已学习的按排列顺序检查是否连续
                    if (comd < min_comd) {
                        new StringBuilder().append("error_learn_for_custom:").append(detail.isLearnFlag());
                        DeviceUtils.init();
                    } else if (comd > max_comd) {
                        new StringBuilder().append("error_learn_for_custom:").append(detail.isLearnFlag());
                        DeviceUtils.init();
                    } else {
                        // 1. 确保连续
                        if (max != 0) {
                            if (max == (comd-1)) {
                                // 连续，确定为max
                                max = comd;
                            } else {
                                // 中断，使用中断处
                                locate = max + 1;
                                break;
                            }
                        } else {
                            // 2. 确保从min开始
                            if (comd > min_comd) {
                                // 表示最小的那端存在中断
                                locate = min_comd;
                                break;
                            } else {
                                max = comd;
                            }
                        }
                    }
                }
                // If the loop finds no gap, the result is the last consecutive code plus one,
                // or 0 when the range is fully learned. If every row lies outside the range,
                // max stays 0 and the result is the start of the range.
                if (locate == 0) {
                    // 遍历完没有空闲，返回最后一个连续码的下一个
                    return max == 0 ? min_comd : (max < max_comd ? max + 1 : 0);
                }
            }
        } catch (DbException e) {
            new StringBuilder().append(":").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }
        // The result is a code within the range, or 0 when the range is full or the query failed.
        // With no rows for this mac and kind, it is min_comd.
        return locate;
    }

    public boolean saveLearnCode(String switchMac, String deviceName, int irKind, int learnCode, int locateIndex, int learnFlag) {
        boolean updateOk = true;
        try {
            new StringBuilder().append("-").append("mac:").append(switchMac);DeviceUtils.init();
            new StringBuilder().append("-").append("leanrndata:").append(learnCode);DeviceUtils.init();
            // SQLite accepts "==" as equality, so this matches the same rows as the "=" used in
            // saveLearnDetail.
            List<IRSwitchDetail> irserSwitchList = db.selector(IRSwitchDetail.class)
                    .where("switch_mac", "=", "" + switchMac)
                    .and("learn_data", "==", "" + learnCode)
                    .findAll();
            if (irserSwitchList != null && irserSwitchList.size() > 0) {
                DeviceUtils.init();
                // 只更新第一条
                Iterator<IRSwitchDetail> iterator = irserSwitchList.iterator();
                // Only the first row for this mac and code is rewritten; any further rows with the
                // same code keep their old values. The detail name is cleared, and learnFlag is
                // stored exactly as passed.
                if (iterator.hasNext()) {
                    IRSwitchDetail field = iterator.next();
                    DeviceUtils.init();
                    field.setIrName(deviceName);
                    field.setIrKind(irKind);
                    field.setLocateIndex(locateIndex);
                    field.setLearnFlag(learnFlag);
                    field.setDetailName(null);
                    db.update(field);
                } else {
                    updateOk = false;
                }
                DeviceUtils.init();
            } else {
                IRSwitchDetail detail = new IRSwitchDetail();
                detail.setSwitchMac(switchMac);
                detail.setIrKind(irKind);
                detail.setIrName(deviceName);
                detail.setLearnFlag(learnFlag);
                detail.setLearnData(learnCode);
                detail.setLocateIndex(locateIndex);
                detail.setDetailName(null);

                // A failure to insert is reported as false.
                db.save(detail);
                DeviceUtils.init();
            }
        } catch (DbException e) {
            updateOk = false;
            DeviceUtils.init();
            e.printStackTrace();
        }
        new StringBuilder().append("deleteOkAndUpdateUi yes?").append(updateOk);
        DeviceUtils.init();
        return updateOk;
    }

    public boolean saveLearnDetail(String switchMac, String irName, int irKind, int learnCode, int locateIndex, int learnFlag, String detailName) {
        boolean updateOk = false;
        try {
            List<IRSwitchDetail> irserSwitchList = db.selector(IRSwitchDetail.class)
                    .where("switch_mac", "=", switchMac)
                    .and("learn_data", "=", "" + learnCode)
                    .findAll();
            if (irserSwitchList != null && irserSwitchList.size() > 0) {
                // Every row for this mac and code is rewritten, marked learned with flag 1 and
                // given the detail name. updateOk becomes true after the first write and the catch
                // leaves it as it is, so a failure on a later row still returns true.
                for (IRSwitchDetail field : irserSwitchList) {
                    field.setIrName(irName);
                    field.setIrKind(irKind);
                    field.setLocateIndex(locateIndex);
                    field.setLearnFlag(1);
                    field.setDetailName(detailName);
                    db.update(field);
                    updateOk = true;
                }
                DeviceUtils.init();
            } else {
                DeviceUtils.init();
                // With no row for this code yet, a new learned row is inserted; true then means
                // the insert returned without error.
                IRSwitchDetail detail = new IRSwitchDetail();
                detail.setSwitchMac(switchMac);
                detail.setIrKind(irKind);
                detail.setIrName(irName);
                detail.setLearnFlag(1);
                detail.setLearnData(learnCode);
                detail.setLocateIndex(locateIndex);
                detail.setDetailName(detailName);
                db.save(detail);
                DeviceUtils.init();
                updateOk = true;
            }
        } catch (DbException e) {
            DeviceUtils.init();
            e.printStackTrace();
        }

        return updateOk;
    }

    // 清除该设备的学习信息
    public boolean clearIrInfo(String switchMac, String irName) {
        boolean success = false;
        List<IRSwitchDetail> details = new ArrayList<IRSwitchDetail>();
        try {
            details = db.selector(IRSwitchDetail.class)
                    .where("switch_mac", "=", ""+switchMac)
                    .and("ir_name", "=", ""+irName)
                    .findAll();
            if (details != null && details.size() > 0) {
                // Each row keeps its switch_mac, learn_data and detail name, loses its name, and
                // gets kind 0, locate index -1 and learn flag 0. With ir_kind at 0, these rows no
                // longer appear in nextFreeLocate's query for their former kind.
                for (IRSwitchDetail detail : details) {
                    detail.setIrName(null);
                    detail.setIrKind(0);
                    detail.setLocateIndex(-1);
                    detail.setLearnFlag(0);
                    db.update(detail);
                }
                DeviceUtils.init();
            }
            // Also true when nothing matched; false only when the query or an update throws. Rows
            // already updated before a failing update stay changed.
            success = true;
        } catch (DbException e) {
            new StringBuilder().append(":").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }
        return success;
    }


    /**
     * 对指定的已学习过的名字下的学习详情重命名
     * @param switchMac 指定的mac
     * @param oldName 旧的名字
     * @param newName 新的名字
     * @return 出错时为false
     */
    public boolean renameDetail(String switchMac, String oldName, String newName) {
        boolean success = true;
        try {
            List<IRSwitchDetail> irserSwitchList = db.selector(IRSwitchDetail.class)
                    .where("switch_mac", "=", switchMac)
                    .and("ir_name", "=", oldName)
                    .findAll();

            // Only ir_name is written back. success stays true when no row matches and becomes
            // false only on a database error.
            if (irserSwitchList != null) {
                for (IRSwitchDetail irswitch : irserSwitchList) {
                    if (irswitch != null) {
                        irswitch.setIrName(newName);
                    }
                }
                // 更新指定列
                db.update(irserSwitchList, "ir_name");
            }
        } catch (DbException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }


}
