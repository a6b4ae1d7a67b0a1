/*
 * Loads images into ImageViews through a memory cache, a disk cache and the network. display
 * checks the LRU cache by path plus width. On a miss it files an ImageRequest keyed by the view
 * into the primary queue when the file is already on disk, or into the secondary queue otherwise,
 * and posts a runnable that drains that queue into load tasks. Each task runs loadImage, which
 * decodes the file or downloads it (saving the bytes when space allows), shapes the bitmap by mode
 * and posts it to ImageHandler, which shows and caches it on the handler's thread. The view, bar
 * and progress maps are shared by all these threads, while each queue is guarded by its own lock.
 */
package com.belbenex.travel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belbenex.travel.app.App;
import com.belbenex.travel.view.RecyclingBitmapDrawable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public final class ImageLoader {
    /**
     * Created on the first getInstance call, with no locking around the null check.
     */
    private static ImageLoader instance;

    /**
     * Cached pool: each queue runnable, and each load task it submits, runs on an idle or a new
     * thread.
     */
    ExecutorService executor = Executors.newCachedThreadPool();


    /**
     * Maps each view to the path it should currently show; ImageHandler discards results for a
     * view whose path has changed.
     */
    public ConcurrentHashMap viewUrls = new ConcurrentHashMap();

    /**
     * Maps each progress bar to the path it tracks.
     */
    ConcurrentHashMap progressBarUrls = new ConcurrentHashMap();
    /**
     * Maps a path to its latest download percent; an entry here means display treats the path as
     * downloading.
     */
    ConcurrentHashMap progressByUrl = new ConcurrentHashMap();
    /**
     * Maps a path to the percent a failed download had reached, so a later display can resume the
     * bar from it.
     */
    ConcurrentHashMap pendingProgress = new ConcurrentHashMap();

    ReentrantLock primaryLock = new ReentrantLock();
    ReentrantLock secondaryLock = new ReentrantLock();

    /**
     * Keyed by ImageView in access order, so a second request for the same view replaces the first
     * before the queue is drained.
     */
    LinkedHashMap primaryQueue = new LinkedHashMap(0, 0.75F, true);
    LinkedHashMap secondaryQueue = new LinkedHashMap(0, 0.75F, true);

    /**
     * Byte budget of one eighth of the heap limit, since sizeOf counts bitmap bytes: a 64 MB limit
     * gives 8 MB of bitmaps.
     */
    public LruCache memoryCache = new BitmapLruCache(this, (int)(Runtime.getRuntime().maxMemory() / 8L));

    CacheStorage storage = new CacheStorage(this);

    /**
     * ImageHandler binds to the Looper of the thread that builds it, so the first getInstance call
     * must run on a thread with a Looper (Handler throws otherwise); results are then applied on
     * that thread.
     */
    Handler handler = new ImageHandler(this);


    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    // 找出map中值等于value的所有键,没有则返回null
    static ArrayList findKeys(String value, ConcurrentHashMap map) {
        // Linear scan over every entry; value must not be null.
        ArrayList list = new ArrayList();
        for (Object key : ((AbstractMap) map).keySet()) {
            if (value.equals(map.get(key))) {
                list.add(key);
            }
        }
        // Returns null instead of an empty list, and callers test for null.
        return list.isEmpty() ? null : list;
    }


    public final void display(ImageView imageView, ImageOptions options, ProgressBar progressBar) {
        // With no options the view is cleared, and viewUrls keeps its old path for it.
        if (options == null) {
            imageView.setImageDrawable(null);
            return;
        }
        String path = options.path;
        // Recorded before any loading starts, so ImageHandler can tell whether a result still
        // belongs to this view.
        viewUrls.put(imageView, path);
        if (progressBar != null)
            progressBar.setProgress(0);
        // The cache key is the path followed by the width, so one path at two widths is cached
        // twice.
        RecyclingBitmapDrawable cachedDrawable = (RecyclingBitmapDrawable)memoryCache.get(path + options.maxWidth);
        if (cachedDrawable != null) {
            imageView.setImageDrawable(cachedDrawable);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            return;
        }

        // Cleared so a reused view does not show its previous image while loading.
        imageView.setImageDrawable(null);
        if (progressBar != null) {
            progressBarUrls.put(progressBar, path);
            progressBar.setVisibility(View.VISIBLE);
            Integer percent = (Integer)progressByUrl.get(path);
            // A download of this path is already running, and its message 1 will fill every view
            // mapped to the path, so no new request is queued.
            if (percent != null) {
                progressBar.setProgress(percent);
                return;
            }
            // A percent saved by a failed download is moved back, so the new download reports only
            // higher values and the bar never jumps back.
            percent = (Integer)pendingProgress.remove(path);
            if (percent != null) {
                progressBar.setProgress(percent);
                progressByUrl.put(path, percent);
            }
        }

        // A file already on disk goes to the primary queue; anything else goes to the secondary
        // queue, which downloads it.
        String cachePath = CacheStorage.resolveCachePath(path);
        if (cachePath != null) {
            // 从缓存解码
            primaryLock.lock();
            this.primaryQueue.put(imageView, new ImageRequest(this, imageView, options, progressBar));
            primaryLock.unlock();
            // Each call posts one runnable, but each runnable drains the whole queue, so later
            // ones may find it empty.
            executor.execute(new PrimaryQueueRunnable(this));
        } else {
            // 从网络下载及解码
            secondaryLock.lock();
            this.secondaryQueue.put(imageView, new ImageRequest(this, imageView, options, progressBar));
            secondaryLock.unlock();
            executor.execute(new SecondaryQueueRunnable(this));
        }
    }

    // 解码图片(缓存文件或网络下载),按模式定制形状后交给Handler显示
    void loadImage(ImageRequest request) {

        // Runs on a pool thread. Every exit without a drawable removes the path's progress entry,
        // so display no longer treats the path as downloading.
        Bitmap bitmap;
        float maxSize;
        boolean fromCache;

        String cachePath = CacheStorage.resolveCachePath(request.url);
        if (cachePath != null) {
            maxSize = request.maxSize;
            bitmap = decodeBitmap(cachePath, null, maxSize);
            fromCache = true;
        } else {
            byte[] data = download(request);
            if (data == null) {
                progressByUrl.remove(request.url);
                return;
            }
            // Downloaded images are always decoded for a 480 pixel width, whatever maxSize the
            // request asked for, and that 480 is what message 1 carries.
            bitmap = decodeBitmap(null, data, 480.0F);
            maxSize = 480.0F;
            fromCache = false;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            progressByUrl.remove(request.url);
            return;
        }
        // DENSITY_NONE: the drawable is drawn at its pixel size without density
        // scaling.
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        Bitmap output;
        // Mode 1 makes a circle: a centred square of the short side, masked by a round rect whose
        // radius is half that side.
        if (request.mode == 1) {

            // 圆角半径取短边的一半
            float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.5f;
            // 计算正方形边长,需要裁剪图片.
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            int length = Math.min(bWidth, bHeight);
            int max = Math.max(bWidth, bHeight);
            int marginLeft = 0;
            int marginTop = 0;
            // For 300 by 200: length is 200, max is 300 and marginLeft = (int)(0.5 + 50) = 50, so
            // the source rect is (50, 0, 250, 200).
            if (bWidth <= bHeight) {
                // 纵图
                marginTop = (int)(0.5F + 0.5F * (max - length));
            } else {
                // 横图
                marginLeft = (int)(0.5F + 0.5F * (max - length));
            }

            output = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setDither(true);
            RectF rectF = new RectF(0.0F, 0.0F, length, length);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // SRC_IN keeps bitmap pixels only where the round rect was already painted.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(marginLeft, marginTop, marginLeft + length, marginTop + length), rectF, paint);

            // The source is recycled once it has been drawn into the new bitmap; any mode other
            // than 1 or 2 keeps the decoded bitmap as is.
            bitmap.recycle();
        } else if (request.mode == 2) {

            // 定义圆角半径
            float cornerRadius = 8.0F * App.density;
            // The corner radius is 8 dp in pixels, 16 at density 2.0, and the output has the
            // source's size.
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();

            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // 先画一个圆角矩形
            canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);
            // 设置下面要绘制的图形与已画图形重叠时的模式.SRC_IN模式为取两图的交集
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // 在已经绘制好的画布上再画上整张图
            canvas.drawBitmap(bitmap, rect, rect, paint);

            bitmap.recycle();
        } else {
            output = bitmap;
        }

        RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(output);
        // Cached loads target their own view and bar, while downloads (message 1) update every
        // view and bar mapped to the URL.
        if (fromCache) {
            // 本次解码从缓存中得到的图片文件
            handler.obtainMessage(0, new Object[] {

                    request.view,               // ImageView
                    request.progressBar,        // ProgressBar
                    request.url,                // 图片原始的web地址
                    maxSize,                    // 目标尺寸
                    drawable                    // 经过定制后的 BitmapDrawable

            }).sendToTarget();
        } else {
            // 本次解码刚刚从网络上下载到的图片
            handler.obtainMessage(1, new Object[] {

                    request.url,                // 图片原始的web地址
                    maxSize,                    // 目标尺寸
                    drawable                    // 经过定制后的 BitmapDrawable

            }).sendToTarget();
        }
    }

    // 根据URL地址从网络上下载图片
    private byte[] download(ImageRequest request) {

        InputStream inputStream = null;
        HttpURLConnection connection = null;
        BufferedOutputStream bos = null;
        // The file name matches resolveCachePath: the cache folder plus the URL's hashCode.
        String cachePath = storage.getCacheDir() + "/" + request.url.hashCode();
        try {
            URL url = new URL(request.url);
            connection = (HttpURLConnection)url.openConnection();
            // Allows 10 s to connect and 20 s between reads; a timeout lands in the catch block.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any status other than 200 ends with null; loadImage then drops the recorded percent.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();


                int length = connection.getContentLength();
                // Without a Content-Length, as with a chunked reply, nothing is read and null is
                // returned.
                if (length == -1)   // 无法获取文件大小
                    return null;

                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                int offset = 0;
                // Read once before the loop, so a bar restored from pendingProgress is not
                // reported backwards; once p passes this value, every further chunk stores and
                // posts again.
                Integer percent = (Integer)progressByUrl.get(request.url);

                // Reads at most length bytes; a stream that ends early leaves the loop with fewer.
                while (offset < length) {
                    len = inputStream.read(buffer, 0, Math.min(buffer.length, length - offset));
                    if (len == -1) {
                        break;
                    }
                    received.write(buffer, 0, len);
                    // 累计目前总共下载的数据字节数
                    offset += len;
                    if (request.progressBar != null) {
                        // The long cast keeps offset * 100 from overflowing int beyond about 21
                        // MB; 512 of 2048 bytes gives 25.
                        int p = (int) ((long) offset * 100 / length);
                        if (p >= 100)
                            p = 100;
                        if (percent == null || p > percent) {
                            // 记录进度并通知更新进度条
                            progressByUrl.put(request.url, p);
                            handler.obtainMessage(2, request.url).sendToTarget();
                        }
                    }
                }

                byte[] dataOut = received.toByteArray();

                // 计算外部存储的剩余空间
                long freeSpace;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                    // Multiplied as long to avoid int overflow; when storage is not mounted, the
                    // value -1 makes the space test fail for any length.
                    freeSpace = (long) fs.getBlockSize() * fs.getAvailableBlocks();
                } else {
                    freeSpace = -1L;
                }

                // 把下载的图片加入缓存
                if (freeSpace >= length) {
                    FileOutputStream fos = new FileOutputStream(cachePath);
                    bos = new BufferedOutputStream(fos);
                    bos.write(dataOut);
                    bos.flush();
                    bos.close();
                    inputStream.close();
                } else {
                    // With too little space, the bytes are still returned without a disk copy, and
                    // message 3 is posted.
                    handler.obtainMessage(3).sendToTarget();

                }
                return dataOut;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (request.progressBar != null) {
                // The percent reached is kept in pendingProgress, so a later display of this URL
                // resumes the bar there.
                Integer lastPercent = (Integer)progressByUrl.remove(request.url);
                if (lastPercent != null) {
                    pendingProgress.put(request.url, lastPercent);
                }
            }

            try {
                if (bos != null)
                    bos.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

        } finally {
            // Disconnect runs on every exit, the early returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Decodes in two passes: bounds first, then a power-of-two sample size plus density scaling so
     * the width ends near maxSize. Only the width is considered.
     */
    private Bitmap decodeBitmap(String path, byte[] data, float maxSize) {


        if (path == null && data == null)
            return null;

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;

            if (path != null)
                BitmapFactory.decodeFile(path, opt);
            else
                BitmapFactory.decodeByteArray(data, 0, data.length, opt);

            // 接下来是按照目标尺寸计算采样尺寸

            int dpi = App.densityDpi;
            opt.inJustDecodeBounds = false;
            opt.inDensity = dpi;

            float width = opt.outWidth;
            float standardWidth = maxSize;
            // For width 2000 and maxSize 480: the ratio is 4.17, log2 of that is 2.06, truncated
            // to 2, so the sample size is 4 and the width 500.
            if (width > standardWidth) {
                // 取2的n次方
                double exponent = Math.log10(width / standardWidth) / Math.log10(2);
                // 缩小2的n次方倍数
                opt.inSampleSize = (int)Math.pow(2, (int)exponent);
                // 计算目标尺寸
                width = width / opt.inSampleSize;
            }
            // Density scaling covers the remainder: 500 wide at dpi 320 gives a target of
            // (int)(320 / 1.042) = 307, about 480 pixels. At or below maxSize the target equals
            // inDensity, so nothing is scaled.
            opt.inTargetDensity = width > standardWidth ? (int)(dpi / (width / standardWidth)) : dpi;
            if (path != null)
                bitmap = BitmapFactory.decodeFile(path, opt);
            else
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // On out of memory the cache is emptied and null is returned, and the caller then
            // gives up on this request.
            memoryCache.evictAll();
        }
        return bitmap;

    }


    public final String getCachePath(String url) {
        return CacheStorage.resolveCachePath(url);
    }

    public final void putMemoryCache(String key, RecyclingBitmapDrawable drawable) {
        // An existing entry for the key wins, and the new drawable is then neither marked nor
        // stored.
        if (this.memoryCache.get(key) == null)
        {
            drawable.markCached(true);
            this.memoryCache.put(key, drawable);
        }
    }

}
