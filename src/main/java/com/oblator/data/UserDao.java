/*
 * Stores User rows through the DbManager from DatabaseProvider; findById and deleteById use the
 * phone number as the primary key. The two list methods load every user and keep only those whose
 * name, or phone, is a non-empty string. Lookups by phone return a default value when the user is
 * missing or the query fails.
 */
package com.oblator.data;

import android.text.TextUtils;

import com.oblator.model.User;
import com.oblator.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public final class UserDao {
	
	public static UserDao instance;
	private DbManager db;
	
	public static UserDao getInstance(){
		if(instance==null){
			instance=new UserDao();
		}
		return instance;
	}

	private UserDao(){
		db=DatabaseProvider.getInstance();
	}
	
	public final void saveOrUpdateUser(User user){
		try {
			db.saveOrUpdate(user);
			DeviceUtils.init();
		} catch (DbException e) {
			e.printStackTrace();
			DeviceUtils.init();
		}
	}
	
	@SuppressWarnings("all")
	public final List<User> getUsersWithName(){
		// Never null: the list is empty when there are no users, none qualify, or the query fails.
		List<User> users=new ArrayList<User>();
		
		try {
			List<User> userList=db.selector(User.class).findAll();
			if(userList!=null && userList.size()>0){
				
				for(User user:userList){
					// Users that are null, or whose name is null or an empty string, are left out.
					if(
							user!=null
							&& user.getUserName()!=null
							&& !TextUtils.isEmpty(user.getUserName())
					){
						users.add(user);
					}
				}
			}
		} catch (DbException e) {
			
			e.printStackTrace();
		}
		
		return users;
	}
	
	@SuppressWarnings("all")
	public final List<User> getUsersWithPhone(){
		List<User> users=new ArrayList<User>();
		
		try {
			List<User> userList=db.selector(User.class).findAll();
			if(userList!=null && userList.size()>0){
				
				for(User user:userList){
					// Same filter as getUsersWithName, applied to the phone instead of the name.
					if(
							user!=null
							&& user.getUserPhone()!=null
							&& !TextUtils.isEmpty(user.getUserPhone())
					){
						users.add(user);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return users;
	}
	
	public final String getPassword(String phone){
		// An empty string when no user has this phone or the lookup fails; otherwise the value
		// from getUserPass.
		String pwd="";
		
		try {
			User u = db.findById(User.class, phone);
			if(u != null){
				pwd = u.getUserPass();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return pwd;
	}
	
	public final int getKeepPass(String phone){
		// Returns 0 for an unknown phone or a failed lookup, which looks the same as a stored 0.
		int keep=0;
		
		try {
			User u = db.findById(User.class, phone);
			if(u != null){
				keep = u.getKeepPass();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return keep;
	}
	
	public final void deleteUser(String userPhone){
		try {
			db.deleteById(User.class, userPhone);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
