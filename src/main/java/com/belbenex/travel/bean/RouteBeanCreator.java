/*
 * Rebuilds a RouteBean from a Parcel by reading seven strings in the order RouteBean.writeToParcel
 * emitted them.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class RouteBeanCreator implements Parcelable.Creator<RouteBean> {
	@Override
	public RouteBean createFromParcel(Parcel source) {
		RouteBean item = new RouteBean();
		item.travel_id = source.readString();
		item.travel_name = source.readString();
		item.id = source.readString();
		item.content = source.readString();
		item.longitude = source.readString();
		item.latitude = source.readString();
		item.pic = source.readString();
		return item;
	}

	@Override
	public RouteBean[] newArray(int size) {
		// Returns an array for the platform of the requested length, with all entries null.
		return new RouteBean[size];
	}
}
