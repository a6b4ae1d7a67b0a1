/*
 * Represents a comment-related message entry as thirteen String fields and parcels it for
 * hand-offs between Android components. Nothing is derived or validated. writeToParcel copies the
 * fields into the parcel in declaration order, and MessageCommentBeanCreator reads them back in
 * that order.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageCommentBean implements Parcelable {
	public String dateline;
	public String did;
	public String uid;
	public String author;
	public String from_site;
	public String avatar_url;
	public String note;
	public String commentbycontent;
	public String commentbyauthorid;
	public String commentbyauthor;
	public String commenttype;
	public String commentexist;
	public String count;

	@Override
	public int describeContents() {
		// Only strings are written, with no file descriptors, so the content flags are zero.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence must stay identical to the reads in MessageCommentBeanCreator. Inserting a
		// field here without adding its read there shifts every later value.
		dest.writeString(dateline);
		dest.writeString(did);
		dest.writeString(uid);
		dest.writeString(author);
		dest.writeString(from_site);
		dest.writeString(avatar_url);
		dest.writeString(note);
		dest.writeString(commentbycontent);
		dest.writeString(commentbyauthorid);
		dest.writeString(commentbyauthor);
		dest.writeString(commenttype);
		dest.writeString(commentexist);
		dest.writeString(count);
	}

	/**
	 * 内部实现了一个接口CREATOR，该接口有两个方法createFromParcel(Parcel source)、newArray(int
	 * size)，其中createFromParcel()这个方法定义了如何将对象从parcel包中读出来， Parcelable.Creator
	 * 是类的一个静态成员实现Parcelable.Creator 接口，接口必须有一个静态字段叫做CREATOR
	 */
	public static final Parcelable.Creator<MessageCommentBean> CREATOR = new MessageCommentBeanCreator();
}
