/*
 * Looks up and deletes the SwitchImage row whose primary key is a switch GUID, using the DbManager
 * from DatabaseProvider. getInstance calls DeviceUtils.init on every call before returning the
 * single instance, which it creates on first use.
 */
package com.oblator.data;

import com.oblator.model.SwitchImage;
import com.oblator.utils.DeviceUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 子设备图标Dao
 */
public final class SwitchImageDao {
	
	private String tag="SwitchImageDao";
	
	public static SwitchImageDao instance;
	private DbManager db;
	
	public static SwitchImageDao getInstance(){
		DeviceUtils.init();
		if(instance==null){
			instance=new SwitchImageDao();
		}
		return instance;
	}
	
	private SwitchImageDao(){
		db=DatabaseProvider.getInstance();
	}
	
	/**
	 * 根据子设备的MAC删除相应的 图标
	 * @param switchGuid
	 * @return
	 */
	public final boolean deleteImage(String switchGuid){
		// True whenever deleteById finishes without a DbException; false only when that exception
		// is thrown.
		boolean succeed=false;
		
		try {
			db.deleteById(SwitchImage.class, switchGuid);
			succeed=true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return succeed;
	}
	
	/**
	 * 按照子设备的GUID获取子设备的图标
	 * @param switchGuid
	 * @return
	 */
	public final int getImageId(String switchGuid){
		// Returns 0 both when no row has this GUID and when the query fails; otherwise returns the
		// value from getImageId2.
		int imageId=0;
		
		try {
			SwitchImage switchImage=db.findById(SwitchImage.class, switchGuid);
			if(switchImage!=null){
				imageId=switchImage.getImageId2();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return imageId;
	}
	
}
