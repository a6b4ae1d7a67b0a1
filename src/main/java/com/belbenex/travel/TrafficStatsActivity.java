/*
 * Shows saved Wi-Fi and mobile traffic counters, each split into sent and received bytes, with a
 * total for each network. onCreate reads a JSON string from prefs and passes every counter through
 * formatTraffic to get a KB, MB or GB label. The back and clear buttons share one
 * TrafficStatsClickListener.
 */
package com.belbenex.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbenex.travel.util.Constants;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficStatsActivity extends BaseActivity {

    ImageButton backButton;
    Button clearButton;
    TextView wifiTotalText;
    TextView mobileTotalText;
    TextView wifiSendText;
    TextView wifiReceiveText;
    TextView mobileSendText;
    TextView mobileReceiveText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_stats);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        clearButton = (Button) findViewById(R.id.bt_clear_stats);
        wifiTotalText = (TextView) findViewById(R.id.tv_wifi_total);
        mobileTotalText = (TextView) findViewById(R.id.tv_mobile_total);
        wifiSendText = (TextView) findViewById(R.id.tv_wifi_send);
        wifiReceiveText = (TextView) findViewById(R.id.tv_wifi_receive);
        mobileSendText = (TextView) findViewById(R.id.tv_mobile_send);
        mobileReceiveText = (TextView) findViewById(R.id.tv_mobile_receive);

        backButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);

        try {
            // If the preference is missing, "{}" parses to an empty object and optLong returns 0
            // for every key, so all six labels read "0 KB".
            JSONObject jo = new JSONObject(prefs.getString(Constants.prefTrafficStatistics,
                    "{}"));
            long wifiSend = jo.optLong("wifi_send");
            long wifiReceive = jo.optLong("wifi_receive");
            long mobileSend = jo.optLong("mobile_send");
            long mobileReceive = jo.optLong("mobile_receive");
            wifiTotalText.setText(formatTraffic(wifiSend + wifiReceive));
            mobileTotalText.setText(formatTraffic(mobileSend + mobileReceive));
            wifiSendText.setText(formatTraffic(wifiSend));
            wifiReceiveText.setText(formatTraffic(wifiReceive));
            mobileSendText.setText(formatTraffic(mobileSend));
            mobileReceiveText.setText(formatTraffic(mobileReceive));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转换流量显示
     */
    private static String formatTraffic(long traffic) {
        // Zero and negative counts skip every branch below and return this default.
        String result = "0 KB";
        String sTraffic = "" + traffic;
        DecimalFormat df = new DecimalFormat("0.00");
        // The long goes through a String to a double; the thresholds and divisions below work on
        // that double.
        double dTraffic = Double.valueOf(sTraffic);
        if (dTraffic > 0) {
            // Example: 1536 bytes gives 1536 / 1024 = 1.50 KB, and 512 bytes gives "0.50 KB".
            if (dTraffic < 1024 * 1024) {  //小于1M, 返回KB
                double d = dTraffic / 1024;
                result = df.format(d) + " KB";
            } else if (dTraffic >= 1024 * 1024 && dTraffic < 1024 * 1024 * 1024) {  //大于1M,小于1G, 返回MB
                // Example: 5,242,880 bytes is at least 1024 * 1024 and below 1024 * 1024 * 1024,
                // so it gives "5.00 MB".
                double d = dTraffic / (1024 * 1024);
                result = df.format(d) + " MB";
            } else {  //否则返回GB
                // 1024 * 1024 * 1024 is 1,073,741,824, which still fits in an int, so the divisor
                // does not overflow.
                double d = dTraffic / (1024 * 1024 * 1024);
                result = df.format(d) + " GB";
            }
        }
        return result;
    }

    private View.OnClickListener clickListener = new TrafficStatsClickListener(this);
}
