/*
 * Carries one comment as five String fields and makes it Parcelable so it can go into Intents or
 * Bundles. CommentBeanCreator reads the fields back in the order writeToParcel writes them.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentBean implements Parcelable {
	public String authorid;
	public String author;
	public String dateline;
	public String from_site;
	public String message;

	@Override
	public int describeContents() {
		// Zero tells the platform that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with CommentBeanCreator. Null fields are written too and read
		// back as null.
		dest.writeString(authorid);
		dest.writeString(author);
		dest.writeString(dateline);
		dest.writeString(from_site);
		dest.writeString(message);
	}

	/**
	 * 内部实现了一个接口CREATOR，该接口有两个方法createFromParcel(Parcel source)、newArray(int
	 * size)，其中createFromParcel()这个方法定义了如何将对象从parcel包中读出来， Parcelable.Creator
	 * 是类的一个静态成员实现Parcelable.Creator 接口，接口必须有一个静态字段叫做CREATOR
	 */
	public static final Parcelable.Creator<CommentBean> CREATOR = new CommentBeanCreator();
}
