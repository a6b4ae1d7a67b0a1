package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a NoPublishedDiaryBean from the twelve strings in writeToParcel's order. Coordinates
 * stay strings, and no parsing or range check happens here.
 */
class NoPublishedDiaryBeanCreator implements Parcelable.Creator<NoPublishedDiaryBean> {
	@Override
	public NoPublishedDiaryBean createFromParcel(Parcel source) {
		NoPublishedDiaryBean newGalleryItem = new NoPublishedDiaryBean();
		newGalleryItem.npd_user_name = source.readString();
		newGalleryItem.npd_user_id = source.readString();
		newGalleryItem.npd_travel_id = source.readString();
		newGalleryItem.npd_diary_content = source.readString();
		newGalleryItem.npd_latitude = source.readString();
		newGalleryItem.npd_longitude = source.readString();
		newGalleryItem.npd_altitude = source.readString();
		newGalleryItem.npd_flag = source.readString();
		newGalleryItem.npd_address = source.readString();
		newGalleryItem.npd_datetime = source.readString();
		newGalleryItem.npd_image_path = source.readString();
		newGalleryItem.npd_type = source.readString();

		return newGalleryItem;
	}

	@Override
	public NoPublishedDiaryBean[] newArray(int size) {
		// Returned slots are null until filled.
		return new NoPublishedDiaryBean[size];
	}
}
