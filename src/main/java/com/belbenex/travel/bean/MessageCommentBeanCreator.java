/*
 * Rebuilds a MessageCommentBean from a Parcel by reading thirteen strings in the order
 * MessageCommentBean.writeToParcel wrote them.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class MessageCommentBeanCreator implements Parcelable.Creator<MessageCommentBean> {
	@Override
	public MessageCommentBean createFromParcel(Parcel source) {
		// The default constructor leaves every field null until the reads below fill it.
		MessageCommentBean item = new MessageCommentBean();
		item.dateline = source.readString();
		item.did = source.readString();
		item.uid = source.readString();
		item.author = source.readString();
		item.from_site = source.readString();
		item.avatar_url = source.readString();
		item.note = source.readString();
		item.commentbycontent = source.readString();
		item.commentbyauthorid = source.readString();
		item.commentbyauthor = source.readString();
		item.commenttype = source.readString();
		item.commentexist = source.readString();
		item.count = source.readString();
		return item;
	}

	@Override
	public MessageCommentBean[] newArray(int size) {
		// Returns an array of the given length with every element null.
		return new MessageCommentBean[size];
	}
}
