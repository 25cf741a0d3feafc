/*
 * Holds one point in time both as a raw long count (lTime) and as separate year, month, day, hour,
 * minute and second parts, and passes it between Android components as a Parcelable. The
 * long-based constructors fill in the parts from a Calendar built by DatetimeUtils. The six-part
 * constructor works the other way and derives lTime from the parts. The Parcel constructor and
 * writeToParcel must handle the seven fields in the same order.
 */
package com.ralnoto.sdk.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.sdk.tools.DatetimeUtils;

import java.util.Calendar;

public class NVTime implements Parcelable {

	/**
	 * Each setter below changes only its own field, so after a setter call lTime and the six parts
	 * are no longer kept in step.
	 */
	private long lTime = 0;
	private short uYear = 0;
	private short uMonth = 0;
	private short uDay = 0;
	private short uHour = 0;
	private short uMin = 0;
	private short uSec = 0;
	
	public NVTime() {}
	
	public NVTime(long lTime)
	{
		this.lTime = lTime;
		
		Calendar calendar = DatetimeUtils.dateFromtimestamp(this.lTime);
		// If DatetimeUtils returns no Calendar, lTime is still stored but every part stays 0.
		if(calendar != null)
		{
			this.uYear = (short) calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12.
			this.uMonth = (short) (calendar.get(Calendar.MONTH) + 1);
			this.uDay = (short) calendar.get(Calendar.DAY_OF_MONTH);
			this.uHour = (short) calendar.get(Calendar.HOUR_OF_DAY);
			this.uMin = (short) calendar.get(Calendar.MINUTE);
			this.uSec = (short) calendar.get(Calendar.SECOND);
		}
	}

	public NVTime(long lTime, boolean isTimeWithZone) {
		this.lTime = lTime;

		Calendar calendar;
		// The flag only chooses which DatetimeUtils conversion builds the Calendar; the part
		// copying below matches the one-argument constructor.
		if (isTimeWithZone) {
			calendar = DatetimeUtils.dateFromtimestampWithZone(this.lTime);
		} else {
			calendar = DatetimeUtils.dateFromtimestamp(this.lTime);
		}
		if(calendar != null)
		{
			this.uYear = (short) calendar.get(Calendar.YEAR);
			this.uMonth = (short) (calendar.get(Calendar.MONTH) + 1);
			this.uDay = (short) calendar.get(Calendar.DAY_OF_MONTH);
			this.uHour = (short) calendar.get(Calendar.HOUR_OF_DAY);
			this.uMin = (short) calendar.get(Calendar.MINUTE);
			this.uSec = (short) calendar.get(Calendar.SECOND);
		}
	}

	protected NVTime(Parcel in) {
		lTime = in.readLong();
		// Parts travel as ints in the parcel and are narrowed back to short here, mirroring
		// writeToParcel.
		uYear = (short) in.readInt();
		uMonth = (short) in.readInt();
		uDay = (short) in.readInt();
		uHour = (short) in.readInt();
		uMin = (short) in.readInt();
		uSec = (short) in.readInt();
	}

	public NVTime(short year, short month, short day, short hour, short min, short second) {
		uYear = year;
		uMonth = month;
		uDay = day;
		uHour = hour;
		uMin = min;
		uSec = second;
		lTime = DatetimeUtils.timestampFromDatetime(year, month, day, hour, min, second);
	}

	public long getlTime() {
		return lTime;
	}
	public void setlTime(long lTime) {
		this.lTime = lTime;
	}
	public short getuYear() {
		return uYear;
	}
	public void setuYear(short uYear) {
		this.uYear = uYear;
	}
	public short getuMonth() {
		return uMonth;
	}
	public void setuMonth(short uMonth) {
		this.uMonth = uMonth;
	}
	public short getuDay() {
		return uDay;
	}
	public void setuDay(short uDay) {
		this.uDay = uDay;
	}
	public short getuHour() {
		return uHour;
	}
	public void setuHour(short uHour) {
		this.uHour = uHour;
	}
	public short getuMin() {
		return uMin;
	}
	public void setuMin(short uMin) {
		this.uMin = uMin;
	}
	public short getuSec() {
		return uSec;
	}
	public void setuSec(short uSec) {
		this.uSec = uSec;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<NVTime> CREATOR = new Creator<NVTime>() {
		@Override
		public NVTime createFromParcel(Parcel in) {
			return new NVTime(in);
		}

		@Override
		public NVTime[] newArray(int size) {
			return new NVTime[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(lTime);
		parcel.writeInt(uYear);
		parcel.writeInt(uMonth);
		parcel.writeInt(uDay);
		parcel.writeInt(uHour);
		parcel.writeInt(uMin);
		parcel.writeInt(uSec);
	}
	
	@Override
	public String toString()
	{
		// Parts are not zero-padded, so a minute of 5 prints as 5, not 05.
		return new String("" + this.uYear + "-" + this.uMonth + "-" + this.uDay + " " + this.uHour + ":" + this.uMin + ":" + this.uSec);
	}

	public String formateToString()
	{
		// Parts are joined with no separators or padding, so month 1 with day 12 and month 11 with
		// day 2 both produce the digits 112.
		return "" + this.uYear + this.uMonth + this.uDay + this.uHour + this.uMin + this.uSec;
	}
}
