/*
 * Turns epoch milliseconds into zero-padded date-time text in the device's default time zone, so
 * that text order follows time order.
 */
package com.belbenex.travel.util;

import android.text.format.DateFormat;

/**
 * 时间格式化(与服务器一致的"yyyy-MM-dd kk:mm:ss"格式，同AppUtils.formatNow(null))
 */
public final class TimeFormat {

    public static String formatMillis(long millis) {
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", millis).toString();
    }
}
