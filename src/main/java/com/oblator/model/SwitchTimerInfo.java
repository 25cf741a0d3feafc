/*
 * Holds one stored row of four timer slots for a switch, mapped by the xUtils database annotations
 * to a table keyed by the switch MAC string. Each slot is the week, hour and minute integers that
 * share a suffix from 1 to 4. The class keeps them as plain fields with getters and setters and
 * checks no ranges, so whatever value is set goes to the database as given.
 */
package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * xUtils uses this table name as written when it creates or queries rows, so changing it points
 * the model at a different table.
 */
@Table(name = "oblator_timer_fff")
public class SwitchTimerInfo {
	/**
	 * This is the id column, so rows are identified by the MAC string rather than by a generated
	 * number.
	 */
	@Column(name = "switch_mac", isId = true)
	private String switchMac;
	@Column(name = "timer_week1")
	private int timerWeek1;
	@Column(name = "timer_week2")
	private int timerWeek2;
	@Column(name = "timer_week3")
	private int timerWeek3;
	@Column(name = "timer_week4")
	private int timerWeek4;
	@Column(name = "timer_hour1")
	private int timerHour1;
	@Column(name = "timer_hour2")
	private int timerHour2;
	@Column(name = "timer_hour3")
	private int timerHour3;
	@Column(name = "timer_hour4")
	private int timerHour4;
	@Column(name = "timer_minute1")
	private int timerMinute1;
	@Column(name = "timer_minute2")
	private int timerMinute2;
	@Column(name = "timer_minute3")
	private int timerMinute3;
	@Column(name = "timer_minute4")
	private int timerMinute4;
	
	/**
	 * Fills all thirteen columns at once, with the arguments grouped by kind rather than by slot:
	 * weeks 1 to 4, then hours 1 to 4, then minutes 1 to 4. For example, slot 2's hour is the
	 * sixth int argument and slot 2's minute is the tenth, so mixing up the order silently stores
	 * values in the wrong columns.
	 */
	public SwitchTimerInfo(String switchMac, int timerWeek1, int timerWeek2,
			int timerWeek3, int timerWeek4, int timerHour1, int timerHour2,
			int timerHour3, int timerHour4, int timerMinute1, int timerMinute2,
			int timerMinute3, int timerMinute4) {
		super();
		this.switchMac = switchMac;
		this.timerWeek1 = timerWeek1;
		this.timerWeek2 = timerWeek2;
		this.timerWeek3 = timerWeek3;
		this.timerWeek4 = timerWeek4;
		this.timerHour1 = timerHour1;
		this.timerHour2 = timerHour2;
		this.timerHour3 = timerHour3;
		this.timerHour4 = timerHour4;
		this.timerMinute1 = timerMinute1;
		this.timerMinute2 = timerMinute2;
		this.timerMinute3 = timerMinute3;
		this.timerMinute4 = timerMinute4;
	}
	/**
	 * The no-argument form is the one the database library needs to build instances from rows;
	 * until the setters run, every int is 0 and the MAC is null.
	 */
	public SwitchTimerInfo() {
		super();
	}
	public String getSwitchMac() {
		return switchMac;
	}
	public void setSwitchMac(String switchMac) {
		this.switchMac = switchMac;
	}
	public int getTimerWeek1() {
		return timerWeek1;
	}
	public void setTimerWeek1(int timerWeek1) {
		this.timerWeek1 = timerWeek1;
	}
	public int getTimerWeek2() {
		return timerWeek2;
	}
	public void setTimerWeek2(int timerWeek2) {
		this.timerWeek2 = timerWeek2;
	}
	public int getTimerWeek3() {
		return timerWeek3;
	}
	public void setTimerWeek3(int timerWeek3) {
		this.timerWeek3 = timerWeek3;
	}
	public int getTimerWeek4() {
		return timerWeek4;
	}
	public void setTimerWeek4(int timerWeek4) {
		this.timerWeek4 = timerWeek4;
	}
	public int getTimerHour1() {
		return timerHour1;
	}
	public void setTimerHour1(int timerHour1) {
		this.timerHour1 = timerHour1;
	}
	public int getTimerHour2() {
		return timerHour2;
	}
	public void setTimerHour2(int timerHour2) {
		this.timerHour2 = timerHour2;
	}
	public int getTimerHour3() {
		return timerHour3;
	}
	public void setTimerHour3(int timerHour3) {
		this.timerHour3 = timerHour3;
	}
	public int getTimerHour4() {
		return timerHour4;
	}
	public void setTimerHour4(int timerHour4) {
		this.timerHour4 = timerHour4;
	}
	public int getTimerMinute1() {
		return timerMinute1;
	}
	public void setTimerMinute1(int timerMinute1) {
		this.timerMinute1 = timerMinute1;
	}
	public int getTimerMinute2() {
		return timerMinute2;
	}
	public void setTimerMinute2(int timerMinute2) {
		this.timerMinute2 = timerMinute2;
	}
	public int getTimerMinute3() {
		return timerMinute3;
	}
	public void setTimerMinute3(int timerMinute3) {
		this.timerMinute3 = timerMinute3;
	}
	public int getTimerMinute4() {
		return timerMinute4;
	}
	public void setTimerMinute4(int timerMinute4) {
		this.timerMinute4 = timerMinute4;
	}
}
