/*
 * Manages SwitchPushInfo rows through the DbManager from DatabaseProvider. Each row belongs to a
 * switch through switch_mac and is identified by an integer push id. New entries are written with
 * saveOrUpdate. Edits load the stored row by id and copy fields onto it. Entries are removed one
 * at a time by id, or all together for one switch_mac.
 */
package com.oblator.data;

import com.oblator.model.SwitchPushInfo;
import com.oblator.utils.DeviceUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 子设备推送消息 Dao
 * 
 */
public final class SwitchPushDao {
	
	public static SwitchPushDao instance;
	private DbManager db;
	
	public static SwitchPushDao getInstance(){
		DeviceUtils.init();
		if(instance==null){
			instance=new SwitchPushDao();
		}
		return instance;
	}

	private SwitchPushDao(){
		db=DatabaseProvider.getInstance();
	}
	
	public final boolean saveOrUpdatePush(SwitchPushInfo info){
		boolean succeed=false;
		
		try {
			// saveOrUpdate writes by primary key, so saving info with an existing push id replaces
			// that row instead of adding another.
			db.saveOrUpdate(info);
			succeed=true;
			new StringBuilder("save succeed!;").append(info.getPushId());
			DeviceUtils.init();
		} catch (DbException e) {
			e.toString();
			DeviceUtils.init();
		}
		
		return succeed;
	}
	
	/**
	 * 按照子设备的MAC获取此子设备下所有定时列表
	 * @param switchMac
	 * @return
	 */
	@SuppressWarnings("all")
	public final List<SwitchPushInfo> getPushesByMac(String switchMac){
		// Null when the query throws; otherwise the list from findAll.
		List<SwitchPushInfo> lst=null;
		try {
			lst=db.selector(SwitchPushInfo.class).where("switch_mac","=",switchMac).findAll();
			DeviceUtils.init();
		} catch (DbException e) {
			new StringBuilder("loadList:").append(e.getMessage());
			DeviceUtils.init();
			e.printStackTrace();
		}
		
		return lst;
	}
	
	/**
	 * 删除某一个推送消息
	 * @param pushId
	 * @return
	 */
	public final boolean deletePush(int pushId){
		// False only when deleteById throws; otherwise true.
		boolean succeed;
		
		try {
			new StringBuilder("deleteId:").append(pushId);
			DeviceUtils.init();
			db.deleteById(SwitchPushInfo.class, pushId);
			succeed=true;
		} catch (DbException e) {
			succeed=false;
			
			e.printStackTrace();
		}
		return succeed;
	}
	
	/**
	 * 按照子设备的MAC删除子设备下所有的定时
	 * @param switchMac
	 */
	public final void deletePushesByMac(String switchMac){
		try {
			// The rows are fetched first and then deleted as a list. Nothing is deleted when none
			// match.
			List<SwitchPushInfo> pushs=db.selector(SwitchPushInfo.class).where("switch_mac","=",switchMac).findAll();
			if(pushs!=null && pushs.size()>0){
				db.delete(pushs);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新推送内容
	 * @param pushId
	 * @param info
	 */
	public final void updatePush(int pushId,SwitchPushInfo info){
		try {
			// The stored row is what gets changed: the listed fields are copied from info and the
			// whole row is updated. A pushId with no stored row does nothing, and fields that are
			// not copied keep their stored values.
			SwitchPushInfo oldPush=db.findById(SwitchPushInfo.class, pushId);
			if(oldPush!=null){
				oldPush.setStartTime(info.getStartTime());
				oldPush.setEndTime(info.getEndTime());
				
				oldPush.setPushFlag(info.getPushFlag());
				oldPush.setRecycleFlag(info.getRecycleFlag());
				oldPush.setRegDate(info.getRegDate());
				oldPush.setWeeksStr(info.getWeeksStr());
				oldPush.setSwitchMac(info.getSwitchMac());
				
				db.update(oldPush);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新某一定时的状态，开启或关闭
	 * @param pushFlag
	 * @param pushId
	 */
	public final void updatePushFlag(int pushFlag,int pushId){
		try {
			SwitchPushInfo oldPush=db.findById(SwitchPushInfo.class, pushId);
			if(oldPush!=null){
				oldPush.setPushFlag(pushFlag);
				
				// Only the push_flag column is written, so any other fields stay as stored.
				db.update(oldPush,"push_flag");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
