/*
 * Restores a MessagePrivateBean from a Parcel by reading its ten strings in the order they were
 * written.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

class MessagePrivateBeanCreator implements Parcelable.Creator<MessagePrivateBean> {
	@Override
	public MessagePrivateBean createFromParcel(Parcel source) {
		// Fields start null, and readString returns null for any field that was null when written,
		// so nulls round-trip.
		MessagePrivateBean item = new MessagePrivateBean();
		item.message = source.readString();
		item.to_uid = source.readString();
		item.authorid = source.readString();
		item.to_username = source.readString();
		item.by_username = source.readString();
		item.plid = source.readString();
		item.pmnum = source.readString();
		item.avatar_url = source.readString();
		item.create_at = source.readString();
		item.pms_num = source.readString();
		return item;
	}

	@Override
	public MessagePrivateBean[] newArray(int size) {
		// Returns an empty typed array for the platform, sized as asked, with all slots null.
		return new MessagePrivateBean[size];
	}
}
