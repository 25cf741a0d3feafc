/*
 * Stores SceneDetail rows, each linking a switch_mac and a scene_name to a switch value, through
 * the shared DbManager from DatabaseProvider. saveDetail inserts a new row or updates an existing
 * one for that pair. It first calls detailExists, which runs a raw parameterised query against
 * oblator_scene_detail; if the pair already exists, updateSwitchValue rewrites only its
 * switch_value. getDetailsByScene drops details whose switch_mac SwitchDao no longer reports,
 * while countByScene counts every row for a scene without that filter. SceneDao.getAllScenes calls
 * countByScene for each scene.
 */
package com.oblator.data;

import com.oblator.model.SceneDetail;
import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

/**
 * 场景详情Dao
 */
public final class SceneDetailDao {

	private String tag = "SceneDetailDao";

	public static SceneDetailDao instance;
	private DbManager db;

	/**
	 * Built on the first call only; later calls reuse it and its DbManager.
	 */
	public static SceneDetailDao getInstance() {
		if (instance == null) {
			instance = new SceneDetailDao();
		}
		return instance;
	}

	private SceneDetailDao() {
		db = DatabaseProvider.getInstance();
	}

	public final void deleteAll() {
		try {
			db.delete(SceneDetail.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储一个单独的场景详情
	 * 
	 * @param scene
	 */
	public final void saveDetail(SceneDetail scene) {
		try {
			// For an existing switch and scene pair only the value is written, so saving the same
			// switch in a scene again still leaves a single row.
			if (!detailExists(scene.getSwitchMac(), scene.getSceneName())) {
				db.save(scene);
				DeviceUtils.init();
			} else {
				DeviceUtils.init();
				updateSwitchValue(scene.getSwitchMac(), scene.getSceneName(), scene.getSwitchValue());
			}

		} catch (DbException e) {
			e.toString();
			DeviceUtils.init();
		}
	}

	/**
	 * 根据场景名称获取相应的场景详情列表
	 * 
	 * @param sceneName
	 * @return
	 */
	public final List<SceneDetail> getDetailsByScene(String sceneName) {
		// Null when nothing matches or the query fails. An empty list when rows exist but none of
		// their switches pass the SwitchDao check.
		List<SceneDetail> scenes = null;
		try {
			List<SceneDetail> sceneDetails = db.selector(SceneDetail.class).where("scene_name", "=", sceneName)
					.findAll();

			DeviceUtils.init();

			if (sceneDetails != null && sceneDetails.size() > 0) {
				scenes = new ArrayList<SceneDetail>();

				for (SceneDetail scene : sceneDetails) {
					if (scene != null) {
						String switchMac = scene.getSwitchMac();

						// Rows with a null switch_mac are dropped without asking SwitchDao.
						if (switchMac != null) {
							// 只保留本地仍存在的子设备
							SwitchDao switchDao = SwitchDao.getInstance();
							boolean hasSwitch = switchDao.hasSwitch(switchMac);
							if (hasSwitch) {
								scenes.add(scene);
							}
						}
					}
				}
			}
		} catch (DbException e) {
			new StringBuilder(":").append(e.getMessage());
			DeviceUtils.init();
			e.printStackTrace();
		}

		return scenes;
	}

	/**
	 * 获取某一情景下的开关数目
	 * 
	 * @param sceneName
	 * @return
	 */
	public final int countByScene(String sceneName) {
		int count = 0;

		List<SceneDetail> sceneDetails = new ArrayList<SceneDetail>();
		try {
			// The count is found by looping over the fetched rows, so it equals the list size. It
			// is 0 when nothing matches or the query fails.
			sceneDetails = db.selector(SceneDetail.class).where("scene_name", "=", sceneName).findAll();
			if (sceneDetails != null && sceneDetails.size() > 0) {
				for (@SuppressWarnings("unused")
				SceneDetail scene : sceneDetails) {
					count++;
				}
			}

			DeviceUtils.init();
		} catch (DbException e) {
			new StringBuilder(":").append(e.getMessage());
			DeviceUtils.init();
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * 更新开关的开关值
	 * 
	 * @param switchMac
	 * @param sceneName
	 * @param switchValue
	 * @return
	 */
	private boolean updateSwitchValue(String switchMac, String sceneName, int switchValue) {
		boolean succeed = false;
		try {
			// Matches on both switch_mac and scene_name, and the update writes only the
			// switch_value column.
			List<SceneDetail> detailLists = db.selector(SceneDetail.class).where("switch_mac", "=", switchMac)
					.and("scene_name", "=", sceneName).findAll();
			// A result that is empty but not null still returns true.
			if (detailLists != null) {
				for (SceneDetail scene : detailLists) {
					if (scene != null) {
						scene.setSwitchValue(switchValue);
					}
				}
				db.update(detailLists, "switch_value");
				succeed = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return succeed;
	}

	/**
	 * 验证场景下是否包含某一开关
	 * 
	 * @param switchMac
	 * @param sceneName
	 * @return
	 */
	private boolean detailExists(String switchMac, String sceneName) {
		boolean exists = false;

		try {
			// The two ? placeholders are bound in order, first switch_mac and then scene_name. Any
			// row returned by findDbModelFirst means the pair exists.
			SqlInfo sqlInfo = new SqlInfo("select * from oblator_scene_detail where "
					+ "switch_mac = ? and " + "scene_name = ?");
			sqlInfo.addBindArg(new KeyValue("switch_mac", switchMac));
			sqlInfo.addBindArg(new KeyValue("scene_name", sceneName));
			DbModel model = db.findDbModelFirst(sqlInfo);
			if (model != null) {
				exists = true;
			}
		} catch (DbException e) {
			new StringBuilder("-irName：").append(e.getMessage());
			DeviceUtils.init();
			e.printStackTrace();
		}

		return exists;
	}

	/**
	 * 根据场景名称删除相应的场景详情
	 * 
	 * @param sceneName
	 * @return
	 */
	public final boolean deleteDetailsByScene(String sceneName) {
		// Starts as true so that finding no rows returns success. Only a DbException during the
		// select or the delete sets it to false.
		boolean succeed = true;
		try {
			List<SceneDetail> scenes = db.selector(SceneDetail.class).where("scene_name", "=", sceneName).findAll();
			if (scenes == null || scenes.size() <= 0) {
				return true;
			}
			db.delete(scenes);
			DeviceUtils.init();
		} catch (DbException e) {
			succeed = false;

			DeviceUtils.init();
			e.printStackTrace();
		}

		return succeed;
	}

}
