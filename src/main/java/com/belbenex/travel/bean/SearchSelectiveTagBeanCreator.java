package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads tag_id, tag_title, color and cover in writeToParcel's order. A null written on the sending
 * side comes back null.
 */
class SearchSelectiveTagBeanCreator implements Parcelable.Creator<SearchSelectiveTagBean> {
	@Override
	public SearchSelectiveTagBean createFromParcel(Parcel source) {
		SearchSelectiveTagBean newGalleryItem = new SearchSelectiveTagBean();
		newGalleryItem.tag_id = source.readString();
		newGalleryItem.tag_title = source.readString();
		newGalleryItem.color = source.readString();
		newGalleryItem.cover = source.readString();

		return newGalleryItem;
	}

	@Override
	public SearchSelectiveTagBean[] newArray(int size) {
		return new SearchSelectiveTagBean[size];
	}
}
