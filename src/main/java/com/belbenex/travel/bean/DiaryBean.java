/*
 * Holds one diary entry as twenty-three String fields and parcels them for passing between Android
 * components. getId reconciles the two identifier fields, id and did, by copying did into id on
 * first read when id is null. writeToParcel emits every field in declaration order, and
 * DiaryBeanCreator reads them back in that same order.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DiaryBean implements Parcelable {
	public String count;
	public String pic_phone_org;
	public String pic_phone_616;
	public String pic_w;
	public String pic_h;
	public String id;
	public String did;
	public String uid;
	public String oid;
	public String travelname;
	public String longitude;
	public String latitude;
	public String username;
	public String content;
	public String date_flag;
	public String create_at;
	public String create_at_org;
	public String avatar_url;
	public String comments;
	public String favorites;
	public String location;
	public String google_static_map;
	public String mp3;

	public DiaryBean() {
		// New instances start with oid "0". A bean restored from a parcel gets the written value
		// instead, because the creator assigns oid after construction.
		oid = "0";
	}

	// Falls back to did when id is missing and remembers it
	public String getId() {
		// Example: with id null and did "42", id becomes "42" and later calls return it without
		// checking again. If both are null, the result is null. Because id is cached, a later
		// change to did no longer shows through getId.
		if (id == null) {
			id = did;
		}
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(count);
		dest.writeString(pic_phone_org);
		dest.writeString(pic_phone_616);
		dest.writeString(pic_w);
		dest.writeString(pic_h);
		// Writes the raw id field, not getId, so a null id stays null in the parcel unless getId
		// has already run.
		dest.writeString(id);
		dest.writeString(did);
		dest.writeString(uid);
		dest.writeString(oid);
		dest.writeString(travelname);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeString(username);
		dest.writeString(content);
		dest.writeString(date_flag);
		dest.writeString(create_at);
		dest.writeString(create_at_org);
		dest.writeString(avatar_url);
		dest.writeString(comments);
		dest.writeString(favorites);
		dest.writeString(location);
		dest.writeString(google_static_map);
		dest.writeString(mp3);
	}

	/**
	 * 内部实现了一个接口CREATOR，该接口有两个方法createFromParcel(Parcel source)、newArray(int
	 * size)，其中createFromParcel()这个方法定义了如何将对象从parcel包中读出来， Parcelable.Creator
	 * 是类的一个静态成员实现Parcelable.Creator 接口，接口必须有一个静态字段叫做CREATOR
	 */
	public static final Parcelable.Creator<DiaryBean> CREATOR = new DiaryBeanCreator();
}
