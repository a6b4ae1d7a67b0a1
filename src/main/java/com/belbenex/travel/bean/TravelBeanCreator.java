/*
 * Recreates a TravelBean from a Parcel by reading nineteen strings in exactly the order
 * TravelBean.writeToParcel wrote them.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class TravelBeanCreator implements Parcelable.Creator<TravelBean> {
	@Override
	public TravelBean createFromParcel(Parcel source) {
		// Every field starts null and is assigned below. A field that was written as null reads
		// back as null.
		TravelBean item = new TravelBean();
		item.name = source.readString();
		item.oid = source.readString();
		item.cdate = source.readString();
		item.start_date = source.readString();
		item.end_date = source.readString();
		item.summary = source.readString();
		item.organizer = source.readString();
		item.organizer_id = source.readString();
		item.is_recommend = source.readString();
		item.pic = source.readString();
		item.diary_count = source.readString();
		item.orgin_status = source.readString();
		item.is_private = source.readString();
		item.pic_w = source.readString();
		item.pic_h = source.readString();
		item.days = source.readString();
		item.views = source.readString();
		item.likes = source.readString();
		item.comments = source.readString();

		return item;
	}

	@Override
	public TravelBean[] newArray(int size) {
		// Supplies the platform with a typed array of the given length, with every slot null.
		return new TravelBean[size];
	}
}
