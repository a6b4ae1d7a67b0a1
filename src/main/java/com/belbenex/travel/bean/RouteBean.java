/*
 * Holds one route entry as seven String fields, pairing a route with a diary entry, its
 * coordinates and its main picture, and parcels it. writeToParcel and RouteBeanCreator share one
 * field order.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteBean implements Parcelable {
	public String travel_id;// 路书id
	public String travel_name;// 路书名称
	public String id;// 日记id
	public String content;// 日记内容
	/**
	 * Coordinates are kept as text, so no range or format check is applied.
	 */
	public String longitude;// 经度
	public String latitude;// 纬度
	public String pic;// 日记主图

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep these writes in the same sequence as the reads in RouteBeanCreator.
		dest.writeString(travel_id);
		dest.writeString(travel_name);
		dest.writeString(id);
		dest.writeString(content);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeString(pic);
	}

	/**
	 * 内部实现了一个接口CREATOR，该接口有两个方法createFromParcel(Parcel source)、newArray(int
	 * size)，其中createFromParcel()这个方法定义了如何将对象从parcel包中读出来， Parcelable.Creator
	 * 是类的一个静态成员实现Parcelable.Creator 接口，接口必须有一个静态字段叫做CREATOR
	 */
	public static final Parcelable.Creator<RouteBean> CREATOR = new RouteBeanCreator();
}
