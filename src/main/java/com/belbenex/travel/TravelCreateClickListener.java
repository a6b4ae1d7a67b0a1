/*
 * Handles every click on the travel-creation screen with one listener. Label buttons set the
 * activity's type and icon. The two date buttons open a date dialog whose OK button is routed back
 * to this same listener. The start button validates the name and both dates before calling
 * startTravel. After the switch, two shared steps run on any click: the label text is refreshed,
 * and if the click came from the dialog's OK button, the chosen date is clamped and shown.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.DateUtils;
import com.belbenex.travel.util.DialogUtils;

final class TravelCreateClickListener implements View.OnClickListener {
    final TravelCreateActivity activity;

    TravelCreateClickListener(final TravelCreateActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
	// The dialog's OK button has no case here, so its clicks pass straight through to the shared
	// steps after the switch.
	switch (view.getId()) {
	    case R.id.ib_back:
		activity.onBackPressed();
		break;
	    case R.id.bt_start_date:
		// Each date button opens a new dialog. The OK button is tagged "start" or "end" and kept
		// in okButton, so the shared branch below knows which date to set.
		activity.progressDialog = DialogUtils.showDateDialog(activity);
		activity.datePicker = (DatePicker) activity.progressDialog.findViewById(R.id.dp_date);
		activity.okButton = (Button) activity.progressDialog.findViewById(R.id.bt_ok);
		activity.okButton.setTag("start");
		activity.okButton.setOnClickListener(activity.clickListener);
		break;
	    case R.id.bt_end_date:
		activity.progressDialog = DialogUtils.showDateDialog(activity);
		activity.datePicker = (DatePicker) activity.progressDialog.findViewById(R.id.dp_date);
		activity.okButton = (Button) activity.progressDialog.findViewById(R.id.bt_ok);
		activity.okButton.setTag("end");
		activity.okButton.setOnClickListener(activity.clickListener);
		break;
	    case R.id.ib_photo:
		// Label buttons store the chosen label in type and swap the icon. The label text
		// itself is refreshed after the switch.
		activity.type = "摄影";
		activity.typeIcon.setImageResource(R.drawable.src_photo);
		break;
	    case R.id.ib_sights:
		activity.type = "美景";
		activity.typeIcon.setImageResource(R.drawable.src_sights);
		break;
	    case R.id.ib_girl:
		activity.type = "美人";
		activity.typeIcon.setImageResource(R.drawable.src_girl);
		break;
	    case R.id.ib_life:
		activity.type = "生活";
		activity.typeIcon.setImageResource(R.drawable.src_life);
		break;
	    case R.id.ib_food:
		activity.type = "美食";
		activity.typeIcon.setImageResource(R.drawable.src_food);
		break;
	    case R.id.ib_footprint:
		activity.type = "签到";
		activity.typeIcon.setImageResource(R.drawable.src_footprint);
		break;
	    case R.id.ib_build:
		activity.type = "建筑";
		activity.typeIcon.setImageResource(R.drawable.src_build);
		break;
	    case R.id.ib_shopping:
		activity.type = "购物";
		activity.typeIcon.setImageResource(R.drawable.src_shopping);
		break;
	    case R.id.bt_start_travel:
		// A checked public box sends status "0"; unchecked sends "1".
		activity.status = activity.isPublicBox.isChecked() ? "0" : "1";
		activity.name = activity.nameEdit.getText().toString().trim();
		// checkTravelName is read as 1 valid, -1 empty, -2 invalid. Any other value shows nothing.
		final int result = activity.checkTravelName(activity.name);
		if (result == 1) {
		    // startDate holds the start date-time and endDate the end. Both must be set before
		    // createTravel runs.
		    if (activity.startDate == null) {
			activity.showMediumToast("请设置旅行开始时间");
		    } else if (activity.endDate == null) {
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
	// Runs after every click, so the label text stays in step with type even when the click was
	// not a label button.
	if (activity.type != null) {
	    activity.typeText.setText("标签：" + activity.type);
	}
	// Identity comparison with the current OK button. Each dialog replaces okButton, so only the
	// latest dialog's OK counts.
	if (view == activity.okButton) {
	    activity.datePicker.clearFocus();
	    final String tag = (String) activity.okButton.getTag();
	    final String now = AppUtils.formatNow(null);
	    
	    if ("start".equals(tag)) {
		// DatePicker months are zero-based, hence the +1. Starts get a time just after midnight so
		// a whole chosen day is covered.
		activity.startDate = DateUtils.formatDate(activity.datePicker.getYear(),
			activity.datePicker.getMonth() + 1,
			activity.datePicker.getDayOfMonth())
			+ " "
			+ "00:00:01";
		// A compareDates result of 1 is treated as the first argument being later. So a start day
		// already in the past is raised to now.
		if (DateUtils.compareDates(now, activity.startDate) == 1) {
		    activity.startDate = now;
		}
		// This runs after the clamp to now. If the end is earlier than now, the start still ends
		// up equal to the end, even though that is in the past.
		if (activity.endDate != null && DateUtils.compareDates(activity.startDate, activity.endDate) == 1) {
		    activity.startDate = activity.endDate;
		}
		activity.startDateButton.setTextColor(activity.getResources().getColor(R.color.dark_black));
		activity.startDateButton.setText(activity.startDate.substring(0, activity.startDate.indexOf(" ")));
	    }
	    if ("end".equals(tag)) {
		// Ends get the last second of the chosen day.
		activity.endDate = DateUtils.formatDate(activity.datePicker.getYear(),
			activity.datePicker.getMonth() + 1,
			activity.datePicker.getDayOfMonth())
			+ " "
			+ "23:59:59";
		// An end already in the past is raised to now.
		if (DateUtils.compareDates(now, activity.endDate) == 1) {
		    activity.endDate = now;
		}
		// If the end falls before the start, it is set equal to the start, so end never precedes
		// start.
		if (activity.startDate != null && DateUtils.compareDates(activity.startDate, activity.endDate) == 1) {
		    activity.endDate = activity.startDate;
		}
		activity.endDateButton.setTextColor(activity.getResources().getColor(R.color.dark_black));
		activity.endDateButton.setText(activity.endDate.substring(0, activity.endDate.indexOf(" ")));
	    }
	    // progressDialog holds the date dialog here. It closes after either date is applied.
	    activity.progressDialog.dismiss();
	}
    }
}
