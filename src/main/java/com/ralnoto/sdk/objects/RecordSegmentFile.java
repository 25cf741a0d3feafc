/*
 * Pairs a RecordFileInfo with a RecSegment, names the file after the segment's ID and orders files
 * by segment start time; the segment is appended to the parent's parcel data.
 */
package com.ralnoto.sdk.objects;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class RecordSegmentFile extends RecordFileInfo implements Comparable {
	
	private RecSegment recSegment = null;
	
	public RecordSegmentFile() {
	}

	protected RecordSegmentFile(Parcel in) {
		super(in);
		// Parent fields are read first, then the segment, matching the order in writeToParcel.
		recSegment = in.readParcelable(RecSegment.class.getClassLoader());
	}

	public static final Parcelable.Creator<RecordSegmentFile> CREATOR = new Parcelable.Creator<RecordSegmentFile>() {
		@Override
		public RecordSegmentFile createFromParcel(Parcel in) {
			return new RecordSegmentFile(in);
		}

		@Override
		public RecordSegmentFile[] newArray(int size) {
			return new RecordSegmentFile[size];
		}
	};

	public RecSegment getRecSegment() {
		return recSegment;
	}

	public void setRecSegment(RecSegment recSegment) {
		this.recSegment = recSegment;
		if(this.recSegment != null)
		{
			// For example, segment ID 42 gives the file name "42"; a null segment leaves the name
			// unchanged.
			this.setStrFileName("" + this.recSegment.getnSegmentID());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeParcelable(recSegment, flags);
	}

	// Orders by start time as text, latest first
	@Override
	public int compareTo(Object other) {
		// Both files need a segment with a start time. Because the comparison is on decimal text
		// rather than numbers, a start of 999 counts as later than 1000.
		String otherstring = String.valueOf(((RecordSegmentFile)other).getRecSegment().getNvtStartTime().getlTime());
		String thisstring = String.valueOf(this.recSegment.getNvtStartTime().getlTime());
		
		return otherstring.compareToIgnoreCase(thisstring);
	}
}
