/*
 * Holds one traveller entry as String fields plus a Gson JsonElement, and parcels it.
 * writeToParcel writes fourteen String fields in declaration order, and TravellerBeanCreator reads
 * those fourteen back in the same order.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;

public class TravellerBean implements Parcelable {
	public String isfollow;
	public String uid;
	public String username;
	public String avatar_url;
	public String travel_number;
	public String diary_number;
	public String follower_number;
	public String interest_number;
	public String content;
	public String pic;
	public String create_dt;
	public String send_id;
	public String send_name;
	public String count;
	/**
	 * Holds an unparsed Gson JSON tree, not mapped to a typed bean.
	 */
	public JsonElement latest_note;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These fourteen writes define the parcel layout, and TravellerBeanCreator must read them
		// at the same positions.
		dest.writeString(isfollow);
		dest.writeString(uid);
		dest.writeString(username);
		dest.writeString(avatar_url);
		dest.writeString(travel_number);
		dest.writeString(diary_number);
		dest.writeString(follower_number);
		dest.writeString(interest_number);
		dest.writeString(content);
		dest.writeString(pic);
		dest.writeString(create_dt);
		dest.writeString(send_id);
		dest.writeString(send_name);
		dest.writeString(count);
	}

	/**
	 * 内部实现了一个接口CREATOR，该接口有两个方法createFromParcel(Parcel source)、newArray(int
	 * size)，其中createFromParcel()这个方法定义了如何将对象从parcel包中读出来， Parcelable.Creator
	 * 是类的一个静态成员实现Parcelable.Creator 接口，接口必须有一个静态字段叫做CREATOR
	 */
	public static final Parcelable.Creator<TravellerBean> CREATOR = new TravellerBeanCreator();
}
