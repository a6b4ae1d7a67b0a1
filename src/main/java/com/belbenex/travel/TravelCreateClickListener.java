package com.belbenex.travel;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.DateUtils;
import com.belbenex.travel.util.DialogUtils;

/**
 * One listener for the whole create screen. The date dialog's OK button has no case in the switch,
 * so it is recognised by reference at the end of onClick.
 */
final class TravelCreateClickListener implements View.OnClickListener {
    final TravelCreateActivity activity;

    TravelCreateClickListener(final TravelCreateActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
	switch (view.getId()) {
	    case R.id.ib_back:
		activity.onBackPressed();
		break;
	    case R.id.bt_start_date:
		// Each date button opens a new dialog. The OK button is tagged "start" or "end" and kept
		// in shopButton, so the shared branch below knows which date to set.
		activity.progressDialog = DialogUtils.showDateDialog(activity);
		activity.datePicker = (DatePicker) activity.progressDialog.findViewById(R.id.dp_date);
		activity.shopButton = (Button) activity.progressDialog.findViewById(R.id.bt_ok);
		activity.shopButton.setTag("start");
		activity.shopButton.setOnClickListener(activity.clickListener);
		break;
	    case R.id.bt_end_date:
		activity.progressDialog = DialogUtils.showDateDialog(activity);
		activity.datePicker = (DatePicker) activity.progressDialog.findViewById(R.id.dp_date);
		activity.shopButton = (Button) activity.progressDialog.findViewById(R.id.bt_ok);
		activity.shopButton.setTag("end");
		activity.shopButton.setOnClickListener(activity.clickListener);
		break;
	    case R.id.ib_photo:
		// Label buttons store the chosen label in startDate and swap the icon. The label text
		// itself is refreshed after the switch.
		activity.startDate = "摄影";
		activity.typeIcon.setImageResource(R.drawable.src_photo);
		break;
	    case R.id.ib_sights:
		activity.startDate = "美景";
		activity.typeIcon.setImageResource(R.drawable.src_sights);
		break;
	    case R.id.ib_girl:
		activity.startDate = "美人";
		activity.typeIcon.setImageResource(R.drawable.src_girl);
		break;
	    case R.id.ib_life:
		activity.startDate = "生活";
		activity.typeIcon.setImageResource(R.drawable.src_life);
		break;
	    case R.id.ib_food:
		activity.startDate = "美食";
		activity.typeIcon.setImageResource(R.drawable.src_food);
		break;
	    case R.id.ib_footprint:
		activity.startDate = "签到";
		activity.typeIcon.setImageResource(R.drawable.src_footprint);
		break;
	    case R.id.ib_build:
		activity.startDate = "建筑";
		activity.typeIcon.setImageResource(R.drawable.src_build);
		break;
	    case R.id.ib_shopping:
		activity.startDate = "购物";
		activity.typeIcon.setImageResource(R.drawable.src_shopping);
		break;
	    case R.id.bt_start_travel:
		// A checked public box sends status "0"; otherwise "1".
		activity.endDate = activity.isPublicBox.isChecked() ? "0" : "1";
		activity.name = activity.nameEdit.getText().toString().trim();
		// 1 means the name passed. -1 and -2 get the two messages below; any other value shows
		// nothing.
		final int result = activity.checkTravelName(activity.name);
		if (result == 1) {
		    // summary holds the start date-time and cover the end. Both must be set before
		    // createTravel runs.
		    if (activity.summary == null) {
			activity.showMediumToast("请设置旅行开始时间");
		    } else if (activity.cover == null) {
			activity.showMediumToast("请设置旅行结束时间");
		    } else {
			TravelCreateActivity.startTravel(activity);
		    }
		} else if (result == -1) {
		    activity.showMediumToast("请输入旅行名称");
		} else if (result == -2) {
		    activity.showMediumToast("旅行名称不合法");
		}
		break;
	}
	// Runs after every click, so the label text follows the latest pick.
	if (activity.startDate != null) {
	    activity.typeText.setText("标签：" + activity.startDate);
	}
	if (view == activity.shopButton) {
	    // Clears focus so a value still being typed into the picker is taken before the fields are
	    // read.
	    activity.datePicker.clearFocus();
	    final String tag = (String) activity.shopButton.getTag();
	    final String now = AppUtils.formatNow(null);
	    
	    if ("start".equals(tag)) {
		// Start is the picked day at 00:00:01. DatePicker months are 0-based, so January (0) is
		// sent as 1.
		activity.summary = DateUtils.formatDate(activity.datePicker.getYear(),
			activity.datePicker.getMonth() + 1,
			activity.datePicker.getDayOfMonth())
			+ " "
			+ "00:00:01";
		// compareDates returning 1 is treated as "first is later". A past start becomes now, and a
		// start after the end becomes the end, so start never exceeds end.
		if (DateUtils.compareDates(now, activity.summary) == 1) {
		    activity.summary = now;
		}
		if (activity.cover != null && DateUtils.compareDates(activity.summary, activity.cover) == 1) {
		    activity.summary = activity.cover;
		}
		activity.startDateButton.setTextColor(activity.getResources().getColor(R.color.dark_black));
		// The button shows only the date part, before the first space.
		activity.startDateButton.setText(activity.summary.substring(0, activity.summary.indexOf(" ")));
	    }
	    if ("end".equals(tag)) {
		// The end is the picked day at 23:59:59, so a one-day trip still ends after it starts.
		activity.cover = DateUtils.formatDate(activity.datePicker.getYear(),
			activity.datePicker.getMonth() + 1,
			activity.datePicker.getDayOfMonth())
			+ " "
			+ "23:59:59";
		// Same clamping as the start: the end is never before now or before the start.
		if (DateUtils.compareDates(now, activity.cover) == 1) {
		    activity.cover = now;
		}
		if (activity.summary != null && DateUtils.compareDates(activity.summary, activity.cover) == 1) {
		    activity.cover = activity.summary;
		}
		activity.endDateButton.setTextColor(activity.getResources().getColor(R.color.dark_black));
		activity.endDateButton.setText(activity.cover.substring(0, activity.cover.indexOf(" ")));
	    }
	    // Closes the dialog after either branch.
	    activity.progressDialog.dismiss();
	}
    }
}
