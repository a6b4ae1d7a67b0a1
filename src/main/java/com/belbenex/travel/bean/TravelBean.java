/*
 * Holds one travel record as nineteen String fields, including counts and flags kept as text, and
 * parcels it for passing between Android components. writeToParcel writes the fields in
 * declaration order, and TravelBeanCreator reads them back in that same order.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelBean implements Parcelable {
	public String name;
	public String oid;
	public String cdate;
	public String start_date;
	public String end_date;
	public String summary;
	public String organizer;
	public String organizer_id;
	/**
	 * Flags and counters are strings, so anyone using them must parse them. A null or non-numeric
	 * value passes through the parcel untouched.
	 */
	public String is_recommend;
	public String pic;
	public String diary_count;
	public String orgin_status;
	public String is_private;
	public String pic_w;
	public String pic_h;
	public String days;
	public String views;
	public String likes;
	public String comments;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel is just these nineteen strings in sequence. Adding a field means adding a
		// write here and a read at the same position in TravelBeanCreator.
		dest.writeString(name);
		dest.writeString(oid);
		dest.writeString(cdate);
		dest.writeString(start_date);
		dest.writeString(end_date);
		dest.writeString(summary);
		dest.writeString(organizer);
		dest.writeString(organizer_id);
		dest.writeString(is_recommend);
		dest.writeString(pic);
		dest.writeString(diary_count);
		dest.writeString(orgin_status);
		dest.writeString(is_private);
		dest.writeString(pic_w);
		dest.writeString(pic_h);
		dest.writeString(days);
		dest.writeString(views);
		dest.writeString(likes);
		dest.writeString(comments);
	}

	/**
	 * 内部实现了一个接口CREATOR，该接口有两个方法createFromParcel(Parcel source)、newArray(int
	 * size)，其中createFromParcel()这个方法定义了如何将对象从parcel包中读出来， Parcelable.Creator
	 * 是类的一个静态成员实现Parcelable.Creator 接口，接口必须有一个静态字段叫做CREATOR
	 */
	public static final Parcelable.Creator<TravelBean> CREATOR = new TravelBeanCreator();
}
