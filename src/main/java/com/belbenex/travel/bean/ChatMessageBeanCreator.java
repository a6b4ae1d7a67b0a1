/*
 * Rebuilds a ChatMessageBean from a Parcel by reading its ten strings in the exact order
 * ChatMessageBean.writeToParcel wrote them, and supplies typed arrays to the platform.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class ChatMessageBeanCreator implements Parcelable.Creator<ChatMessageBean> {
	@Override
	public ChatMessageBean createFromParcel(Parcel source) {
		// The constructor sets sendSuccess to "0", but the read below replaces it with the
		// parcelled value, which may be null.
		ChatMessageBean item = new ChatMessageBean();
		item.chatName = source.readString();
		item.myName = source.readString();
		item.sendSuccess = source.readString();
		item.messageType = source.readString();
		item.messageContet = source.readString();
		item.messageDate = source.readString();
		item.imageSize_Witdh = source.readString();
		item.imageSize_Height = source.readString();
		item.audioFileName = source.readString();
		item.audioTimeLength = source.readString();

		return item;
	}

	@Override
	public ChatMessageBean[] newArray(int size) {
		// Returns an array of the requested size with every slot null.
		return new ChatMessageBean[size];
	}
}
