/*
 * Holds one private message entry as ten String fields and makes it Parcelable. writeToParcel
 * writes them in declaration order, and MessagePrivateBeanCreator reads them back in that same
 * order.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessagePrivateBean implements Parcelable {
	public String message;
	public String to_uid;
	public String authorid;
	public String to_username;
	public String by_username;
	public String plid;
	public String pmnum;
	public String avatar_url;
	public String create_at;
	public String pms_num;

	@Override
	public int describeContents() {
		// Zero, because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write pairs one-to-one with a readString in MessagePrivateBeanCreator. Reordering
		// only one side mixes up fields such as pmnum and pms_num.
		dest.writeString(message);
		dest.writeString(to_uid);
		dest.writeString(authorid);
		dest.writeString(to_username);
		dest.writeString(by_username);
		dest.writeString(plid);
		dest.writeString(pmnum);
		dest.writeString(avatar_url);
		dest.writeString(create_at);
		dest.writeString(pms_num);
	}

	/**
	 * 内部实现了一个接口CREATOR，该接口有两个方法createFromParcel(Parcel source)、newArray(int
	 * size)，其中createFromParcel()这个方法定义了如何将对象从parcel包中读出来， Parcelable.Creator
	 * 是类的一个静态成员实现Parcelable.Creator 接口，接口必须有一个静态字段叫做CREATOR
	 */
	public static final Parcelable.Creator<MessagePrivateBean> CREATOR = new MessagePrivateBeanCreator();
}
