/*
 * Reads and writes Scene rows through the xUtils DbManager taken from DatabaseProvider when the
 * single instance is built, matching rows by the scene_name column. Callers reach it through
 * getInstance, which creates the instance on the first call and then reuses it. Each update method
 * selects every row with the given name, changes each one in memory and writes the list back with
 * db.update, returning true only when at least one row matched. getAllScenes also asks
 * SceneDetailDao how many detail rows each scene has and stores that count on the Scene. Every
 * method catches DbException and reports it only through its return value.
 */
package com.oblator.data;

import com.oblator.model.Scene;
import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 场景Dao
 */
public final class SceneDao {

	private String tag = "SceneDao";

	public static SceneDao instance;
	private DbManager db;

	/**
	 * Built on the first call only; later calls return the same object and share its DbManager.
	 */
	public static SceneDao getInstance() {
		if (instance == null) {
			instance = new SceneDao();
		}
		return instance;
	}

	private SceneDao() {
		db = DatabaseProvider.getInstance();
	}

	/**
	 * 存储Scene基本信息
	 * @param scene
	 */
	public final boolean saveScene(Scene scene) {
		boolean succeed = false;
		try {
			// The name is looked up first, so this method never adds a second row for a name that
			// already exists; in that case nothing is saved and false is returned.
			if (!sceneExists(scene.getSceneName())) {
				db.save(scene);
				succeed = true;
				DeviceUtils.init();
			}
		} catch (DbException e) {
			e.toString();
			DeviceUtils.init();
		}

		return succeed;
	}

    /**
     * 删除所有的情景
     */
   public final void deleteAll(){
           try {
               db.delete(Scene.class);
           } catch (DbException e) {
               e.printStackTrace();
           }
   }

	/**
	 * 获取场景信息
	 * @param name
	 */
	public final Scene getSceneByName(String name){
		Scene scene = null;
		try {
			// Only the first matching row is returned. The result is null when no row matches or
			// the query fails.
			List<Scene> scenes=db.selector(Scene.class).where("scene_name","=",name).findAll();
			if(scenes!=null && scenes.size()>0)
				scene=scenes.get(0);

		} catch (DbException e) {
			e.printStackTrace();
		}

		return scene;
	}

    /**
     * 根据名称删除场景
     * @param sceneName
     */
	public final boolean deleteSceneByName(String sceneName){
		try {
			List<Scene> scenes=db.selector(Scene.class).where("scene_name","=",sceneName).findAll();
			// Finding no matching rows counts as success, so deleting a missing scene returns
			// true. Only a DbException gives false.
			if(scenes==null || scenes.size()<=0)
				return true;
			db.delete(scenes);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 更新场景信息
	 * @param sceneName
	 */
	public final boolean updateNeedUpdate(String sceneName, int value) {
		boolean succeed = false;
		try {
			// Every row with this name gets the same value. False means either that no row matched
			// or that the write failed.
			List<Scene> scenes = db.selector(Scene.class).where("scene_name", "=", sceneName).findAll();
			if (scenes != null && scenes.size() > 0) {
				for (Scene scene : scenes) {
					scene.setNeedUpdate(value);
				}
				db.update(scenes);
				succeed = true;

			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return succeed;
	}

	/**
	 * 获取所有场景，并填入各场景下的开关数目
	 * @return
	 */
	public final List<Scene> getAllScenes() {
		// Unlike getScenes, this fills in each Scene's count from SceneDetailDao.countByScene,
		// which costs one extra query per scene. For example, three scenes cause one select plus
		// three count selects.
		List<Scene> scenes = new ArrayList<Scene>();
		try {
			scenes = db.selector(Scene.class).findAll();

			// findAll can return null. An empty list is used instead, so callers can loop without
			// checking for null.
			if (scenes == null) {
				scenes = new ArrayList<Scene>();
			} else {
				for (Scene scene : scenes) {
					SceneDetailDao dao = SceneDetailDao.getInstance();
					scene.setCount(dao.countByScene(scene.getSceneName()));
				}
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		return scenes;
	}

	/**
	 * 获取场景
	 * @return
	 */
	public final List<Scene> getScenes() {
		List<Scene> scenes = new ArrayList<Scene>();

		try {
			scenes = db.selector(Scene.class).findAll();

			if (scenes == null) {
				scenes = new ArrayList<Scene>();
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		return scenes;
	}

	/**
	 * 获取设定为需要在首页显示的情景列表
	 * @return 
	 */
	public final List<Scene> getHomeScenes() {
		// Stays null if the query throws, whereas getScenes falls back to an empty list in that
		// case.
		List<Scene> homeScenes = null;
		try {
			// This is a raw SQL filter expression that keeps only rows whose show_in_home column
			// equals 1.
			homeScenes = db.selector(Scene.class).expr("show_in_home = 1").findAll();
			if(homeScenes!=null && homeScenes.size()>0){
				
			}else{
				homeScenes = new ArrayList<Scene>();
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}

		return homeScenes;
	}

	/**
	 * 确定返回场景是否存在
	 * @param name
	 * @return
	 */
	private boolean sceneExists(String name) {
		// If the query fails this reports false, so saveScene goes on to try the insert.
		boolean exists = false;
		try {
			List<Scene> scenes = db.selector(Scene.class).where("scene_name", "=", name).findAll();
			if (scenes != null && scenes.size() > 0) {
				exists = true;
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		return exists;
	}

	/**
	 * 重命名场景
	 * @param oldName 旧场景名称
	 * @param newName 用户输入的新场景名称
	 * @return
	 */
	public final boolean renameScene(String oldName,String newName){
		boolean succeed=false;
		
		try {
			// Every row named oldName gets newName. False is returned when no row matched or the
			// update failed.
			List<Scene> scenes=db.selector(Scene.class).where("scene_name","=",oldName).findAll();
			if(scenes!=null && scenes.size()>0){
				for(Scene scene:scenes){
					scene.setSceneName(newName);
				}
				db.update(scenes);
				succeed=true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return succeed;
	}
	
	/**
	 * 设置情景是否在主页显示
	 * @param sceneName
	 * @param show
	 * @return
	 */
	public final boolean setShowInHome(String sceneName,boolean show){
		boolean succeed=false;
		
		try {
			List<Scene> scenes=db.selector(Scene.class).where("scene_name","=",sceneName).findAll();
			if(scenes!=null && scenes.size()>0){
				for(Scene scene:scenes){
					// The boolean is stored as 1 for true and 0 for false.
					scene.setShowHomeFlag(show?1:0);
				}
				db.update(scenes);
				succeed=true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return succeed;
	}
	
	/**
	 * 设置场景对应的图标
	 * @param sceneName
	 * @param imgId
	 * @return
	 */
	public final boolean setImageId(String sceneName,int imgId){
		boolean succeed=false;
		try {
			// Uses the same select, modify in memory and update steps as renameScene, changing
			// only the image id.
			List<Scene> scenes=db.selector(Scene.class).where("scene_name","=",sceneName).findAll();
			if(scenes!=null && scenes.size()>0){
				for(Scene scene:scenes){
					scene.setImgId(imgId);
				}
				db.update(scenes);
				succeed=true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return succeed;
	}

}
