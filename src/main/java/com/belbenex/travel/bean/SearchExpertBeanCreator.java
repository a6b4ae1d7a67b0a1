/*
 * Rebuilds a SearchExpertBean from a Parcel by reading twelve strings in the order
 * SearchExpertBean.writeToParcel wrote them.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class SearchExpertBeanCreator implements Parcelable.Creator<SearchExpertBean> {
	@Override
	public SearchExpertBean createFromParcel(Parcel source) {
		// Only the String fields are filled from the parcel, so note keeps its default of null.
		SearchExpertBean item = new SearchExpertBean();
		item.uid = source.readString();
		item.username = source.readString();
		item.avatar_url = source.readString();
		item.is_follow = source.readString();
		item.travel_cnt = source.readString();
		item.note_cnt = source.readString();
		item.id = source.readString();
		item.pic = source.readString();
		item.pic_w = source.readString();
		item.pic_h = source.readString();
		item.content = source.readString();
		item.create_at = source.readString();

		return item;
	}

	@Override
	public SearchExpertBean[] newArray(int size) {
		// Returns an array of the requested length with every element null.
		return new SearchExpertBean[size];
	}
}
