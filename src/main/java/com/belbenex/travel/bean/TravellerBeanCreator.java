/*
 * Rebuilds a TravellerBean from a Parcel by reading fourteen strings in the order
 * TravellerBean.writeToParcel wrote them.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class TravellerBeanCreator implements Parcelable.Creator<TravellerBean> {
	@Override
	public TravellerBean createFromParcel(Parcel source) {
		// Only the String fields are read, so latest_note keeps the null it starts with.
		TravellerBean travellerBean = new TravellerBean();
		travellerBean.isfollow = source.readString();
		travellerBean.uid = source.readString();
		travellerBean.username = source.readString();
		travellerBean.avatar_url = source.readString();
		travellerBean.travel_number = source.readString();
		travellerBean.diary_number = source.readString();
		travellerBean.follower_number = source.readString();
		travellerBean.interest_number = source.readString();
		travellerBean.content = source.readString();
		travellerBean.pic = source.readString();
		travellerBean.create_dt = source.readString();
		travellerBean.send_id = source.readString();
		travellerBean.send_name = source.readString();
		travellerBean.count = source.readString();
		return travellerBean;
	}

	@Override
	public TravellerBean[] newArray(int size) {
		// Returns a typed array of the requested length with all slots null.
		return new TravellerBean[size];
	}
}
