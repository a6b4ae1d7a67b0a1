/*
 * Collects a new travel's name, start and end dates, visibility and type, and validates the name.
 * All buttons, including the eight type buttons, share one TravelCreateClickListener. startTravel
 * disables the start button, shows a progress dialog and runs CreateTravelTask.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.DialogUtils;

import java.util.regex.Pattern;

/**
 * 添加游记
 *
 */
public class TravelCreateActivity extends BaseActivity {

    EditText nameEdit;
    Button startDateButton, endDateButton;
    CheckBox isPublicBox;
    ImageView typeIcon;
    TextView typeText;
    Button startTravelButton;
    DatePicker datePicker;

    /**
     * Form state starts with an empty name and null dates.
     */
    String name = "";
    String type;
    String status;
    String startDate = null;
    String endDate = null;

    Dialog progressDialog;
    Button okButton;

    // 为空返回-1，含非法字符返回-2，合法返回1
    static int checkTravelName(String text) {
        // Examples: null or "" gives -1; "_trip" or "trip_" gives -2 because the name may not
        // start or end with an underscore; "Trip2024" or a name of CJK characters gives 1. Spaces
        // and punctuation anywhere also give -2.
        return text != null && !text.equals("")
                ? !Pattern.compile("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$").matcher(text).matches() ? -2 : 1 : -1;
    }

    static void startTravel(TravelCreateActivity activity) {
        // Nothing happens if getNetworkType returns -1.
        if (AppUtils.getNetworkType(activity.getApplicationContext(), new String[0]) != -1) {
            // Disabled before the task starts so the travel cannot be started twice while it runs.
            activity.startTravelButton.setEnabled(false);
            Dialog dialog = DialogUtils.showMessageDialog(activity, "开始旅行...");
            new CreateTravelTask(activity, dialog).execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_create);
        nameEdit = (EditText) findViewById(R.id.et_travel_name);
        startDateButton = (Button) findViewById(R.id.bt_start_date);
        endDateButton = (Button) findViewById(R.id.bt_end_date);
        isPublicBox = (CheckBox) findViewById(R.id.cb_is_public);
        typeIcon = (ImageView) findViewById(R.id.iv_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        startTravelButton = (Button) findViewById(R.id.bt_start_travel);

        findViewById(R.id.ib_back).setOnClickListener(clickListener);
        startDateButton.setOnClickListener(clickListener);
        endDateButton.setOnClickListener(clickListener);
        startTravelButton.setOnClickListener(clickListener);
        findViewById(R.id.ib_shopping).setOnClickListener(clickListener);
        findViewById(R.id.ib_build).setOnClickListener(clickListener);
        findViewById(R.id.ib_sights).setOnClickListener(clickListener);
        findViewById(R.id.ib_girl).setOnClickListener(clickListener);
        findViewById(R.id.ib_food).setOnClickListener(clickListener);
        findViewById(R.id.ib_footprint).setOnClickListener(clickListener);
        findViewById(R.id.ib_photo).setOnClickListener(clickListener);
        findViewById(R.id.ib_life).setOnClickListener(clickListener);
    }


    /**
     * Package-visible and created during construction, so it exists before onCreate registers it.
     */
    View.OnClickListener clickListener = new TravelCreateClickListener(this);
}
