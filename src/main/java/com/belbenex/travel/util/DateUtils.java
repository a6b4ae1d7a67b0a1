/*
 * Builds zero-padded year-month-day strings and orders date strings by plain text comparison.
 */
package com.belbenex.travel.util;

/**
 * 日期工具："yyyy-MM-dd"格式的日期
 */
public final class DateUtils {

    /**
     * 格式化为"yyyy-MM-dd"，month为1-12
     */
    public static String formatDate(int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    /**
     * 比较两个同格式的日期时间字符串：a晚于b返回1，早于b返回-1，相同返回0
     */
    public static int compareDates(String a, String b) {
        // Text order matches time order only for the same zero-padded layout: "2014-10-01" against
        // "2014-9-01" compares '1' with '9' and puts October first.
        int result = a.compareTo(b);
        return result > 0 ? 1 : (result < 0 ? -1 : 0);
    }
}
