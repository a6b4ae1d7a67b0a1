package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads m_id, m_title, notes_num and pic in that order, the same sequence SearchDestinationBean
 * writes them.
 */
class SearchDestinationBeanCreator implements Parcelable.Creator<SearchDestinationBean> {
	@Override
	public SearchDestinationBean createFromParcel(Parcel source) {
		SearchDestinationBean newGalleryItem = new SearchDestinationBean();
		newGalleryItem.m_id = source.readString();
		newGalleryItem.m_title = source.readString();
		newGalleryItem.notes_num = source.readString();
		newGalleryItem.pic = source.readString();

		return newGalleryItem;
	}

	@Override
	public SearchDestinationBean[] newArray(int size) {
		return new SearchDestinationBean[size];
	}
}
