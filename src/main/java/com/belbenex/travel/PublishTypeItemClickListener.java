package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.util.Constants;

//实现OnItemClickListener监听器对点击事件进行监听
final class PublishTypeItemClickListener implements AdapterView.OnItemClickListener {
	//获取创建的DiaryPublishActivity对象
	final DiaryPublishActivity activity;
	//获取创建的Dialog对象
	private final Dialog dialog;

	//创建含activity、dialog参数的构造方法
	PublishTypeItemClickListener(DiaryPublishActivity activity,Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
/**
 * The dialog is dismissed before any choice so it does not stay over the next screen. Item 2
 * publishes like item 1, but first stores false under prefRemindOfCreateTravel.
 */
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	//当控件被点击使调用dismiss方法
	dialog.dismiss();
	//当position值为0或1或2时，调用相应的方法
	if (position == 0) {
		activity.startActivity(new Intent(activity.getApplicationContext(), TravelCreateActivity.class));
	} else if (position == 1) {
		activity.publishDiary();
	} else if (position == 2) {
		activity.putBooleanPref(Constants.prefRemindOfCreateTravel, false);
		activity.publishDiary();
	}
}
}
