/*
 * Maps an image URL to a file in the image_cache folder on external storage, named by the URL's
 * hashCode, and reports whether that file exists yet.
 */
package com.belbenex.travel.util;

import android.os.Environment;

import java.io.File;

public final class CacheStorage {

    final ImageLoader owner;

    public CacheStorage(ImageLoader imageLoader) {
        owner = imageLoader;
    }

    // 取得app的image缓存目录
    static String getCacheDir() {
        // Returns null when external storage is not mounted; otherwise creates the folder if
        // needed and returns its path.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            File folder = Environment.getExternalStorageDirectory();
            if (folder != null) {
                File cacheDir = new File(folder + "/TravelDiary/image_cache");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                return folder + "/TravelDiary/image_cache";
            }
        }
        return null;
    }

    // 解析出缓存的真实路径
    public static String resolveCachePath(String url) {
        // A local path starting with "/" is returned as is, but only while the cache folder is
        // available. Otherwise the result is null, including for a URL whose file has not been
        // downloaded.
        String cacheDir = getCacheDir();
        if (cacheDir != null && url != null) {
            // 本地文件路径直接返回
            if (url.startsWith("/")) {
                return url;
            }

            // 得到图片缓存的真正路径,url不是图片的真实路径,而是图片的url地址
            String res = cacheDir + "/" + url.hashCode();
            // The file name is the decimal hashCode, which can be negative: a hash of -123 gives
            // the cache folder plus "/-123".
            if (new File(res).exists()) {
                return res;
            }
        }
        return null;
    }

}
