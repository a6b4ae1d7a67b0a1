/*
 * Holds one user search result as String fields plus a Gson JsonElement, and parcels it.
 * writeToParcel writes the twelve String fields in declaration order, and SearchExpertBeanCreator
 * reads those twelve back in the same order.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;

public class SearchExpertBean implements Parcelable {
	public String uid;
	public String username;
	public String avatar_url;
	public String is_follow;
	public String travel_cnt;
	public String note_cnt;
	public String id;
	public String pic;
	public String pic_w;
	public String pic_h;
	public String content;
	public String create_at;
	/**
	 * Holds a JSON tree as Gson parsed it, not converted into a typed bean.
	 */
	public JsonElement note;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel layout is these twelve strings in this order, and SearchExpertBeanCreator
		// must read them in the same order.
		dest.writeString(uid);
		dest.writeString(username);
		dest.writeString(avatar_url);
		dest.writeString(is_follow);
		dest.writeString(travel_cnt);
		dest.writeString(note_cnt);
		dest.writeString(id);
		dest.writeString(pic);
		dest.writeString(pic_w);
		dest.writeString(pic_h);
		dest.writeString(content);
		dest.writeString(create_at);

	}

	/**
	 * 内部实现了一个接口CREATOR，该接口有两个方法createFromParcel(Parcel source)、newArray(int
	 * size)，其中createFromParcel()这个方法定义了如何将对象从parcel包中读出来， Parcelable.Creator
	 * 是类的一个静态成员实现Parcelable.Creator 接口，接口必须有一个静态字段叫做CREATOR
	 */
	public static final Parcelable.Creator<SearchExpertBean> CREATOR = new SearchExpertBeanCreator();
}
