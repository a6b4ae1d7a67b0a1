/*
 * Recreates a DiaryBean from a Parcel by reading twenty-three strings in exactly the sequence
 * DiaryBean.writeToParcel used, then returns it. newArray supplies empty typed arrays.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class DiaryBeanCreator implements Parcelable.Creator<DiaryBean> {
	@Override
	public DiaryBean createFromParcel(Parcel source) {
		DiaryBean item = new DiaryBean();
		item.count = source.readString();
		item.pic_phone_org = source.readString();
		item.pic_phone_616 = source.readString();
		item.pic_w = source.readString();
		item.pic_h = source.readString();
		// Assigns the id field directly rather than through getId. A null id read here is filled
		// from did only when getId is first called.
		item.id = source.readString();
		item.did = source.readString();
		item.uid = source.readString();
		// Overwrites the "0" the constructor put in oid, so oid comes back null if null was
		// written.
		item.oid = source.readString();
		item.travelname = source.readString();
		item.longitude = source.readString();
		item.latitude = source.readString();
		item.username = source.readString();
		item.content = source.readString();
		item.date_flag = source.readString();
		item.create_at = source.readString();
		item.create_at_org = source.readString();
		item.avatar_url = source.readString();
		item.comments = source.readString();
		item.favorites = source.readString();
		item.location = source.readString();
		item.google_static_map = source.readString();
		item.mp3 = source.readString();

		return item;
	}

	@Override
	public DiaryBean[] newArray(int size) {
		return new DiaryBean[size];
	}
}
