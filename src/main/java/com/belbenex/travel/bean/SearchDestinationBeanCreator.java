/*
 * Restores a SearchDestinationBean by reading its four strings from the Parcel in write order.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class SearchDestinationBeanCreator implements Parcelable.Creator<SearchDestinationBean> {
	@Override
	public SearchDestinationBean createFromParcel(Parcel source) {
		SearchDestinationBean item = new SearchDestinationBean();
		item.m_id = source.readString();
		item.m_title = source.readString();
		item.notes_num = source.readString();
		item.pic = source.readString();

		return item;
	}

	@Override
	public SearchDestinationBean[] newArray(int size) {
		// Returns a typed array of this length with null slots.
		return new SearchDestinationBean[size];
	}
}
