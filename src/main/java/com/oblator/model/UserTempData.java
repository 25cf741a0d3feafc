/*
 * Maps one row of a user data table through xUtils: an integer id column, a user name and a
 * free-form temp data string, each read and written only through plain accessors.
 */
package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "oblator_user_data")
public class UserTempData {
	// 用户信息表
	@Column(name = "data_id", isId = true)
	private int dataId;
	@Column(name = "user_name")
	private String userName;
	@Column(name = "temp_data")
	private String tempData;
	public UserTempData() {
		super();
	}
	/**
	 * dataId is left at its default of 0 here, and the class has no getter or setter for it.
	 */
	public UserTempData(String userName, String tempData) {
		super();
		this.userName = userName;
		this.tempData = tempData;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTempData() {
		return tempData;
	}
	public void setTempData(String tempData) {
		this.tempData = tempData;
	}
	
}
