/*
 * Names new files after the current time down to the second, so names made within the same second
 * are equal.
 */
package com.belbenex.travel.util;

/**
 * 文件名工具
 */
public final class FileNameUtils {

    /**
     * 以当前时间生成文件名(不含扩展名)，如"20140501123000"
     */
    public static String newFileName() {
        return AppUtils.formatNow("yyyyMMddkkmmss");
    }
}
