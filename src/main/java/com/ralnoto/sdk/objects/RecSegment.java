/*
 * Describes one recorded segment by ID, type code and start and end times. The times are kept
 * inside as NVTime values in milliseconds, while the int accessors use whole seconds. The Parcel
 * constructor reads the fields in the order writeToParcel writes them.
 */
package com.ralnoto.sdk.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class RecSegment implements Parcelable {

	private int nSegmentID = 0;


	private int nType = 0;
	private NVTime nvtStartTime = null;
	private NVTime nvtEndTime = null;

	public RecSegment() {
	}

	public RecSegment(int segmentID, int type, long startTime, long endTime) {
		this.nSegmentID = segmentID;
		this.nType = type;
		// Seconds are scaled to the milliseconds NVTime takes; the long parameters keep the
		// product from overflowing.
		this.nvtStartTime = new NVTime(startTime * 1000);
		this.nvtEndTime = new NVTime(endTime * 1000);
	}

	protected RecSegment(Parcel in) {
		nSegmentID = in.readInt();
		nType = in.readInt();
		nvtStartTime = in.readParcelable(NVTime.class.getClassLoader());
		nvtEndTime = in.readParcelable(NVTime.class.getClassLoader());
	}

	public static final Creator<RecSegment> CREATOR = new Creator<RecSegment>() {
		@Override
		public RecSegment createFromParcel(Parcel in) {
			return new RecSegment(in);
		}

		@Override
		public RecSegment[] newArray(int size) {
			return new RecSegment[size];
		}
	};

	public int getnSegmentID() {
		return nSegmentID;
	}

	public void setnSegmentID(int nSegmentID) {
		this.nSegmentID = nSegmentID;
	}

	public int getnType() {
		return nType;
	}

	public void setnType(int nType) {
		this.nType = nType;
	}

	public NVTime getNvtStartTime() {
		return nvtStartTime;
	}

	public NVTime getNvtEndTime() {
		return nvtEndTime;
	}

	public int getnStartTime() {
		if (nvtStartTime != null) {
			// Dividing by 1000 drops sub-second parts, e.g. an lTime of 1500 returns 1; a missing
			// time returns 0.
			return (int) (nvtStartTime.getlTime() / 1000);
		}
		return 0;
	}

	public void setnStartTime(int nStartTime) {
		// The 1000L literal makes the product long; with int arithmetic any value above 2147483
		// seconds would overflow.
		this.nvtStartTime = new NVTime(nStartTime * 1000L);
	}

	public int getnEndTime() {
		if (nvtEndTime != null) {
			return (int) (nvtEndTime.getlTime() / 1000);
		}
		return 0;
	}

	public void setnEndTime(int nEndTime) {
		this.nvtEndTime = new NVTime(nEndTime * 1000L);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(nSegmentID);
		parcel.writeInt(nType);
		// writeParcelable also accepts a null time, and readParcelable then gives back null.
		parcel.writeParcelable(nvtStartTime, flags);
		parcel.writeParcelable(nvtEndTime, flags);
	}
}
