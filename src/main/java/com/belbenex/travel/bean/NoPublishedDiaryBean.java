/*
 * Holds a diary record as twelve npd_-prefixed String fields, including coordinates and an image
 * path, and parcels it for hand-offs between components. NoPublishedDiaryBeanCreator reads the
 * fields back in the order writeToParcel writes them.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoPublishedDiaryBean implements Parcelable {
	public String npd_user_name;
	public String npd_user_id;
	public String npd_travel_id;
	public String npd_diary_content;
	public String npd_latitude;
	public String npd_longitude;
	public String npd_altitude;
	public String npd_flag;
	public String npd_address;
	public String npd_datetime;
	public String npd_image_path;
	public String npd_type;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout and must mirror NoPublishedDiaryBeanCreator
		// exactly.
		dest.writeString(npd_user_name);
		dest.writeString(npd_user_id);
		dest.writeString(npd_travel_id);
		dest.writeString(npd_diary_content);
		dest.writeString(npd_latitude);
		dest.writeString(npd_longitude);
		dest.writeString(npd_altitude);
		dest.writeString(npd_flag);
		dest.writeString(npd_address);
		dest.writeString(npd_datetime);
		dest.writeString(npd_image_path);
		dest.writeString(npd_type);
	}

	/**
	 * Android looks up this public static field named CREATOR to unparcel the type, and the work
	 * is delegated to NoPublishedDiaryBeanCreator.
	 */
	public static final Parcelable.Creator<NoPublishedDiaryBean> CREATOR = new NoPublishedDiaryBeanCreator();
}
