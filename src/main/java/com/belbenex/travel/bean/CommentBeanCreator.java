/*
 * Turns a Parcel back into a CommentBean by reading five strings in the order
 * CommentBean.writeToParcel wrote them.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class CommentBeanCreator implements Parcelable.Creator<CommentBean> {
	@Override
	public CommentBean createFromParcel(Parcel source) {
		CommentBean commentBean = new CommentBean();
		commentBean.authorid = source.readString();
		commentBean.author = source.readString();
		commentBean.dateline = source.readString();
		commentBean.from_site = source.readString();
		commentBean.message = source.readString();
		return commentBean;
	}

	@Override
	public CommentBean[] newArray(int size) {
		// Gives the platform an empty typed array of the given size, with every slot null.
		return new CommentBean[size];
	}
}
