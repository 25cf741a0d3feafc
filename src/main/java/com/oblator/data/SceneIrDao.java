/*
 * Keeps SceneIRDetail rows, the infrared entries that belong to a scene, through the DbManager
 * from DatabaseProvider, and looks them up by scene_name and optionally by switch_mac.
 * saveIrDetail inserts without checking for duplicates, unlike SceneDao.saveScene. getIrValues
 * returns only the IR values for one switch in one scene, sorted by the time column. findIrByScene
 * returns whole rows for a scene. deleteIrByScene removes all IR rows of a scene and treats
 * finding none as success.
 */
package com.oblator.data;

import com.oblator.model.SceneIRDetail;
import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public final class SceneIrDao {

    private String tag = "IRScene";

    public static SceneIrDao instance;
    private DbManager db;

    /**
     * Built on the first call only; later calls return the same instance.
     */
    public static SceneIrDao getInstance() {
        if (instance == null) {
            instance = new SceneIrDao();
        }
        return instance;
    }

    private SceneIrDao() {
        db = DatabaseProvider.getInstance();
    }

    /**
     * 存储情景的详细信息
     *
     * @param irDetail
     */
    public final boolean saveIrDetail(SceneIRDetail irDetail) {
        boolean succeed = false;
        try {
            // Each call inserts a new row, so one scene and switch can build up several IR
            // entries. getIrValues returns them in time order.
            db.save(irDetail);
            succeed = true;
            DeviceUtils.init();
        } catch (DbException e) {
            e.toString();

            DeviceUtils.init();
        }

        return succeed;
    }

    public final void deleteAll() {
        try {
            db.delete(SceneIRDetail.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除远程情景的同时，删除其下面的红外情景
     *
     * @param sceneName
     * @return
     */
    public final boolean deleteIrByScene(String sceneName) {
        // Starts as true so a scene with no IR rows reports success. It becomes false only on a
        // DbException.
        boolean deleteYes = true;
        try {
            List<SceneIRDetail> lists = db.selector(SceneIRDetail.class).where("scene_name", "=", sceneName).findAll();
            if (lists != null && lists.size() > 0) {

                for (SceneIRDetail scene : lists) {
                    new StringBuilder("deleteYes:").append(scene.getScenenName()).append(",value:")
                            .append(scene.getIrValue());
                    DeviceUtils.init();
                }
                deleteYes = true;
                // All matched rows are deleted in a single call after the loop.
                db.delete(lists);
            } else {
                DeviceUtils.init();
            }
        } catch (DbException e) {
            deleteYes = false;
            e.getMessage();
            DeviceUtils.init();
            e.printStackTrace();
        }
        return deleteYes;
    }

    /**
     * 按照情景名称+子设备的mac+获取情景中的红外列表
     *
     * @param sceneName
     * @param switchMac
     * @return
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final ArrayList getIrValues(String sceneName, String switchMac) {
        // A raw list of the getIrValue results. It is empty rather than null when nothing matches
        // or the query fails.
        ArrayList values = new ArrayList();

        try {
            List<SceneIRDetail> lists = db.selector(SceneIRDetail.class).where("scene_name", "=", sceneName)
                    .and("switch_mac", "=", switchMac + "").orderBy("time", false).findAll();

            if (lists != null) {
                for (SceneIRDetail scene : lists) {
                    // Null rows are skipped, so the list holds one value for each non-null matched
                    // row.
                    if (scene != null) {
                        new StringBuilder("AllValue:").append(scene.getIrValue()).append(",getTime:")
                                .append(scene.getTime());
                        DeviceUtils.init();
                        values.add(scene.getIrValue());
                    }
                }
            }

        } catch (DbException e) {
            DeviceUtils.init();
            e.printStackTrace();
        }


        return values;
    }

    @SuppressWarnings("all")
    public final List<SceneIRDetail> findIrByScene(String sceneName) {
        List<SceneIRDetail> lst = new ArrayList<SceneIRDetail>();
        try {
            // The result of the query replaces the empty starting list, so this returns whatever
            // findAll gives, which may be null. The empty list is kept only when the query throws.
            lst = db.selector(SceneIRDetail.class).where("scene_name", "=", sceneName).findAll();
            if (lst != null) {
                DeviceUtils.init();
            } else {
                DeviceUtils.init();
            }
        } catch (DbException e) {

            new StringBuilder("querySceneListyes;").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }

        return lst;
    }

}
