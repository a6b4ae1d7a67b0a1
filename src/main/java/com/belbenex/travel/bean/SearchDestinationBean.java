/*
 * Holds one destination search result as four String fields and parcels them in the order
 * SearchDestinationBeanCreator reads them back.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchDestinationBean implements Parcelable {
	public String m_id;
	public String m_title;
	public String notes_num;
	public String pic;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as null strings and read back as null, so partly filled results
		// survive the round trip.
		dest.writeString(m_id);
		dest.writeString(m_title);
		dest.writeString(notes_num);
		dest.writeString(pic);

	}

	/**
	 * 内部实现了一个接口CREATOR，该接口有两个方法createFromParcel(Parcel source)、newArray(int
	 * size)，其中createFromParcel()这个方法定义了如何将对象从parcel包中读出来， Parcelable.Creator
	 * 是类的一个静态成员实现Parcelable.Creator 接口，接口必须有一个静态字段叫做CREATOR
	 */
	public static final Parcelable.Creator<SearchDestinationBean> CREATOR = new SearchDestinationBeanCreator();
}
