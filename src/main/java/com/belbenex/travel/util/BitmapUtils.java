/*
 * Converts bitmaps to JPEG bytes and loads image files as thumbnails without decoding them at full
 * size. decodeSampledBitmap reads only the image bounds first, picks a power-of-two sample size
 * from them, then decodes and center-crops the result to the thumbnail size.
 */
package com.belbenex.travel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.belbenex.travel.app.App;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public final class BitmapUtils {

    /**
     * 把图片压缩为JPEG字节数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail the JPEG encoder allows, so the byte array is as large
        // as this format gets.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * 按缩略图尺寸(90x120dp)采样解码图片文件，并裁剪为缩略图
     */
    public static Bitmap decodeSampledBitmap(String path) {
        int width = (int) (90 * App.density);
        int height = (int) (120 * App.density);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the halved image still covers the target in both
        // directions, so the decoded bitmap is never smaller than the thumbnail; at density 2 the
        // target is 180x240, and a 1000x1400 file goes 1 to 2 to 4, then stops because 1000/8 =
        // 125 < 180.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file the decoder cannot read gives null, which is passed straight back to the caller.
        if (bitmap == null) return null;
        // OPTIONS_RECYCLE_INPUT recycles the sampled bitmap, so callers must use only the returned
        // thumbnail.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
