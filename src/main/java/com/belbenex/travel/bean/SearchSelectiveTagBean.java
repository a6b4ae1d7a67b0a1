/*
 * Holds one tag entry as four String fields and parcels them in the order
 * SearchSelectiveTagBeanCreator reads them.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchSelectiveTagBean implements Parcelable {
	public String tag_id;
	public String tag_title;
	public String color;
	public String cover;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tag_id);
		dest.writeString(tag_title);
		// color stays plain text. Nothing here parses or checks its format, so any value written
		// comes back as it was.
		dest.writeString(color);
		dest.writeString(cover);
	}

	/**
	 * 内部实现了一个接口CREATOR，该接口有两个方法createFromParcel(Parcel source)、newArray(int
	 * size)，其中createFromParcel()这个方法定义了如何将对象从parcel包中读出来， Parcelable.Creator
	 * 是类的一个静态成员实现Parcelable.Creator 接口，接口必须有一个静态字段叫做CREATOR
	 */
	public static final Parcelable.Creator<SearchSelectiveTagBean> CREATOR = new SearchSelectiveTagBeanCreator();
}
