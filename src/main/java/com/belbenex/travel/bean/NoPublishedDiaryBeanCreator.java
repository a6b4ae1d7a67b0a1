/*
 * Recreates a NoPublishedDiaryBean from a Parcel by reading twelve strings in the order
 * NoPublishedDiaryBean.writeToParcel wrote them.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class NoPublishedDiaryBeanCreator implements Parcelable.Creator<NoPublishedDiaryBean> {
	@Override
	public NoPublishedDiaryBean createFromParcel(Parcel source) {
		NoPublishedDiaryBean item = new NoPublishedDiaryBean();
		item.npd_user_name = source.readString();
		item.npd_user_id = source.readString();
		item.npd_travel_id = source.readString();
		item.npd_diary_content = source.readString();
		// Latitude, longitude and altitude stay strings. Nothing is parsed, so whatever text was
		// written comes back unchanged.
		item.npd_latitude = source.readString();
		item.npd_longitude = source.readString();
		item.npd_altitude = source.readString();
		item.npd_flag = source.readString();
		item.npd_address = source.readString();
		item.npd_datetime = source.readString();
		item.npd_image_path = source.readString();
		item.npd_type = source.readString();

		return item;
	}

	@Override
	public NoPublishedDiaryBean[] newArray(int size) {
		// Returns a typed array of the given length, with every slot null.
		return new NoPublishedDiaryBean[size];
	}
}
