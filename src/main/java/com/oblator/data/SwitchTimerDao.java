/*
 * Keeps one SwitchTimerInfo row per switch MAC, holding four timer slots, each with a week, hour
 * and minute. It converts between that row and a 12-byte array. The array uses three bytes per
 * slot in slot order: bytes 0 to 2 are slot 1's week, hour and minute, and bytes 9 to 11 are slot
 * 4's. saveTimerBytes creates a row of zeros when none exists and then fills it from the array;
 * getTimerBytes reads the same layout back.
 */
package com.oblator.data;

import com.oblator.model.SwitchTimerInfo;
import com.oblator.utils.DeviceUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public final class SwitchTimerDao {
	
	public static SwitchTimerDao instance;
	private DbManager db;
	
	public static SwitchTimerDao getInstance(){
		if(instance==null){
			instance=new SwitchTimerDao();
		}
		return instance;
	}

	private SwitchTimerDao(){
		db=DatabaseProvider.getInstance();
	}
	
	public final void saveOrUpdateTimer(SwitchTimerInfo info){
		try {
			db.saveOrUpdate(info);
			DeviceUtils.init();
		} catch (DbException e) {
			e.toString();
			DeviceUtils.init();
		}
	}
	
	public final void saveTimerBytes(String switchMac,byte[] bts){
		// Any array that is not exactly 12 bytes long is ignored and the database is not touched.
		if(bts==null || bts.length!=12){
			return;
		}
		
		try {
			SwitchTimerInfo info=db.findById(SwitchTimerInfo.class, switchMac);
			if(info==null){
				// A missing row is first created with all twelve timer fields set to 0, saved, and
				// then read back, so the update below acts on the stored row.
				info=new SwitchTimerInfo(switchMac,0,0,0,
						   0,0,0,
						   0,0,0,
						   0,0,0);
				this.saveOrUpdateTimer(info);
				info=db.findById(SwitchTimerInfo.class, switchMac);
			}
			
			// For example, an array starting 1, 8, 30 sets slot 1 to week 1, hour 8, minute 30.
			info.setTimerWeek1(bts[0]);
			info.setTimerHour1(bts[1]);
			info.setTimerMinute1(bts[2]);
			
			info.setTimerWeek2(bts[3]);
			info.setTimerHour2(bts[4]);
			info.setTimerMinute2(bts[5]);
			
			info.setTimerWeek3(bts[6]);
			info.setTimerHour3(bts[7]);
			info.setTimerMinute3(bts[8]);
			
			info.setTimerWeek4(bts[9]);
			info.setTimerHour4(bts[10]);
			info.setTimerMinute4(bts[11]);
			
			db.update(info);
			
		} catch (DbException e) {
			new StringBuilder("ee").append(e.getMessage());
			DeviceUtils.init();
			e.printStackTrace();
		}
	}
	
	/**
	 * 按照子设备的MAC获取定时相关的字节码
	 * @return
	 */
	public final byte[] getTimerBytes(String switchMac){
		// An all-zero array is returned when no row exists for the MAC or the query fails, so a
		// missing timer looks the same as one whose slots are all 0.
		byte[] bytes=new byte[12];
		
		try {
			SwitchTimerInfo info=db.findById(SwitchTimerInfo.class, switchMac);
			
			if(info!=null){
				// Each (byte) cast keeps only the low eight bits of the stored value.
				bytes[0]=(byte)info.getTimerWeek1();
				bytes[1]=(byte)info.getTimerHour1();
				bytes[2]=(byte)info.getTimerMinute1();
				
				bytes[3]=(byte)info.getTimerWeek2();
				bytes[4]=(byte)info.getTimerHour2();
				bytes[5]=(byte)info.getTimerMinute2();
				
				bytes[6]=(byte)info.getTimerWeek3();
				bytes[7]=(byte)info.getTimerHour3();
				bytes[8]=(byte)info.getTimerMinute3();
				
				bytes[9]=(byte)info.getTimerWeek4();
				bytes[10]=(byte)info.getTimerHour4();
				bytes[11]=(byte)info.getTimerMinute4();
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return bytes;
	}
	
	public final void deleteAll(){
		try {
			db.delete(SwitchTimerInfo.class);
		} catch (DbException e) {
			new StringBuilder("delete:").append(e.getMessage());
			DeviceUtils.init();
			e.printStackTrace();
		}
	}
	
	public final void deleteTimer(String switchMac){
		try {
			db.deleteById(SwitchTimerInfo.class, switchMac);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
