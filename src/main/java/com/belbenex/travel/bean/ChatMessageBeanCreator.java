package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ChatMessageBean from the ten strings written by ChatMessageBean.writeToParcel, in
 * exactly that order.
 */
class ChatMessageBeanCreator implements Parcelable.Creator<ChatMessageBean> {
	@Override
	public ChatMessageBean createFromParcel(Parcel source) {
		ChatMessageBean newGalleryItem = new ChatMessageBean();
		newGalleryItem.chatName = source.readString();
		newGalleryItem.myName = source.readString();
		// This replaces the constructor's "0". A null written on the sending side comes back as
		// null here.
		newGalleryItem.sendSuccess = source.readString();
		newGalleryItem.messageType = source.readString();
		newGalleryItem.messageContet = source.readString();
		newGalleryItem.messageDate = source.readString();
		newGalleryItem.imageSize_Witdh = source.readString();
		newGalleryItem.imageSize_Height = source.readString();
		newGalleryItem.audioFileName = source.readString();
		newGalleryItem.audioTimeLength = source.readString();

		return newGalleryItem;
	}

	@Override
	public ChatMessageBean[] newArray(int size) {
		// Slots start out null until the caller fills them.
		return new ChatMessageBean[size];
	}
}
