/*
 * Restores a SearchSelectiveTagBean by reading four strings from the Parcel in write order.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class SearchSelectiveTagBeanCreator implements Parcelable.Creator<SearchSelectiveTagBean> {
	@Override
	public SearchSelectiveTagBean createFromParcel(Parcel source) {
		SearchSelectiveTagBean item = new SearchSelectiveTagBean();
		item.tag_id = source.readString();
		item.tag_title = source.readString();
		item.color = source.readString();
		item.cover = source.readString();

		return item;
	}

	@Override
	public SearchSelectiveTagBean[] newArray(int size) {
		// Returns a typed array of the requested size, with all slots null.
		return new SearchSelectiveTagBean[size];
	}
}
