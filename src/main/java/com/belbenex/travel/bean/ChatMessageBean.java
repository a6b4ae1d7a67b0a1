/*
 * Holds one chat message as ten public String fields and flattens them into an Android Parcel so
 * it can be passed between components. writeToParcel writes the fields in a fixed order,
 * ChatMessageBeanCreator reads them back in that same order, and CREATOR hands that creator to the
 * platform.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMessageBean implements Parcelable {
	public String chatName;
	public String myName;
	public String sendSuccess;
	public String messageType;
	public String messageContet;
	public String messageDate;
	public String imageSize_Witdh;
	public String imageSize_Height;
	public String audioFileName;
	public String audioTimeLength;

	public ChatMessageBean() {
		// New messages start with sendSuccess "0". A copy restored from a parcel gets the written
		// value instead, because the creator assigns it after construction.
		sendSuccess = "0";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout. It must match the reads in ChatMessageBeanCreator field
		// for field, or values land in the wrong fields.
		dest.writeString(chatName);
		dest.writeString(myName);
		dest.writeString(sendSuccess);
		dest.writeString(messageType);
		dest.writeString(messageContet);
		dest.writeString(messageDate);
		dest.writeString(imageSize_Witdh);
		dest.writeString(imageSize_Height);
		dest.writeString(audioFileName);
		dest.writeString(audioTimeLength);
	}

	/**
	 * 内部实现了一个接口CREATOR，该接口有两个方法createFromParcel(Parcel source)、newArray(int
	 * size)，其中createFromParcel()这个方法定义了如何将对象从parcel包中读出来， Parcelable.Creator
	 * 是类的一个静态成员实现Parcelable.Creator 接口，接口必须有一个静态字段叫做CREATOR
	 */
	public static final Parcelable.Creator<ChatMessageBean> CREATOR = new ChatMessageBeanCreator();
}
