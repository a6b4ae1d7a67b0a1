/*
 * Replaces bracketed face codes in text with animated GIF faces and loads face icons, decoding
 * both on a background thread. Both showEmoji overloads queue an EmoticonLoadTask on one shared
 * daemon worker, and results come back as messages to a main-looper handler that applies them to
 * the views. A text result is dropped when the view's text has changed in the meantime. Each
 * instance keeps its own icon cache and its text tasks, whose GIFs releaseAnimations stops; the
 * code table, the worker and the handler are shared by all instances.
 */
package com.belbenex.travel.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理：把文字中的表情代码([code])替换为GIF表情，显示表情图标。
 * 表情在工作线程中解码(EmoticonLoadTask)，结果通过主线程的handler设置到控件上。
 */
public final class EmojiManager {

    /**
     * Trimming starts only on a cache miss once the size is over 30: at 31 entries the next miss
     * asks DrawableRecycleTask to remove 31 - 30 = 1.
     */
    private static final int MAX_CACHE = 30;// 表情图标缓存上限，超出后回收
    /**
     * Matches brackets with at least one non-bracket character between them, so "[]" never matches
     * and "[[微笑]" matches only "[微笑]".
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static HashMap<String, Integer> codeIcons;// 表情代码 -> 表情资源id

    // 单个工作线程，按请求顺序解码表情
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EmojiManager");
            // As a daemon the worker does not keep the process alive, and with a single thread,
            // tasks run one at a time in the order they were submitted.
            thread.setDaemon(true);
            return thread;
        }
    });

    // msg 0: {ImageView, BitmapDrawable}  msg 1: {TextView, SpannableString, List<GifDrawable>}
    static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object[] obj = (Object[]) msg.obj;
            // Messages with any other what value are ignored.
            if (msg.what == 0) {
                ((ImageView) obj[0]).setImageDrawable((BitmapDrawable) obj[1]);
            } else if (msg.what == 1) {
                TextView textView = (TextView) obj[0];
                CharSequence text = (CharSequence) obj[1];
                // 控件的文字已被后来的请求(或输入)改变时丢弃此结果
                if (!textView.getText().toString().equals(text.toString())) return;
                applyText(textView, text);
                // GIFs start only after their text is attached and only for results that passed
                // the check above.
                List drawables = (List) obj[2];
                for (int i = 0; i < drawables.size(); i++) {
                    ((GifDrawable) drawables.get(i)).start();
                }
            }
        }
    };

    final Context context;
    /**
     * Icons keyed by resource id, one cache per instance.
     */
    final SparseArray<BitmapDrawable> cache = new SparseArray<BitmapDrawable>();
    /**
     * Only text tasks are kept; icon tasks are never tracked. The list grows until
     * releaseAnimations clears it.
     */
    private final ArrayList<EmoticonLoadTask> textTasks = new ArrayList<EmoticonLoadTask>();// 保留GIF表情以便释放

    public EmojiManager(Context context) {
        this.context = context;
    }

    // 设置文字，EditText的光标恢复到tag_selection记录的位置
    private static void applyText(TextView textView, CharSequence text) {
        textView.setText(text);
        if (textView instanceof EditText) {
            ((EditText) textView).setSelection((Integer) textView.getTag(R.id.tag_selection));
        }
    }

    /**
     * Builds the code-to-icon map on first use; synchronized so that concurrent first calls build
     * it only once. Each key is cut just after the first ']', and its value is the faceIcons entry
     * at the same index, so the two arrays must stay aligned; if two codes cut to the same key,
     * the later index wins.
     */
    private static synchronized HashMap<String, Integer> codeIcons() {
        if (codeIcons == null) {
            codeIcons = new HashMap<String, Integer>();
            for (int i = 0; i < FaceResources.faceCodes.length; i++) {
                String code = FaceResources.faceCodes[i];
                codeIcons.put(code.substring(0, code.indexOf("]") + 1), FaceResources.faceIcons[i]);
            }
        }
        return codeIcons;
    }

    /**
     * 显示表情图标
     */
    public void showEmoji(ImageView imageView, int resId) {
        BitmapDrawable drawable = cache.get(resId);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            return;
        }
        // The size is checked only on a miss, and the trim runs asynchronously, so the cache can
        // stay above the limit for a while.
        if (cache.size() > MAX_CACHE) {
            new DrawableRecycleTask(this, cache.size() - MAX_CACHE).execute();
        }
        worker.execute(new EmoticonLoadTask(this, imageView, resId));
    }

    /**
     * 显示文字，其中的表情代码替换为GIF表情。
     * 文字先原样显示，表情解码完成后再替换。
     */
    public void showEmoji(TextView textView, CharSequence text) {
        // The plain text is shown first so the view is readable right away; the GIF version
        // replaces it later.
        applyText(textView, text);
        // Matches against the text exactly as the view holds it, so the offsets are valid for the
        // same text the handler later compares with.
        CharSequence shown = textView.getText();
        ArrayList<Integer> resIds = new ArrayList<Integer>();
        ArrayList<Integer> starts = new ArrayList<Integer>();
        ArrayList<Integer> ends = new ArrayList<Integer>();
        Matcher matcher = CODE.matcher(shown);
        while (matcher.find()) {
            Integer resId = codeIcons().get(matcher.group());
            // Bracketed text that is not a known code stays as plain text.
            if (resId != null) {
                resIds.add(resId);
                starts.add(matcher.start());
                ends.add(matcher.end());
            }
        }
        // Text without known codes queues no task and is not tracked.
        if (resIds.isEmpty()) return;
        EmoticonLoadTask task = new EmoticonLoadTask(this, textView, shown, resIds, starts, ends);
        // Kept so that releaseAnimations can reach this task's GIFs.
        textTasks.add(task);
        worker.execute(task);
    }

    /**
     * 以HTML显示文字，其中的表情代码替换为GIF表情
     */
    public void setHtmlText(TextView textView, String html) {
        // Codes are matched in the rendered text, so HTML tags do not shift the start and end
        // offsets.
        showEmoji(textView, Html.fromHtml(html));
    }

    /**
     * 停止所有GIF表情动画
     */
    public void releaseAnimations() {
        for (int i = 0; i < textTasks.size(); i++) {
            List drawables = textTasks.get(i).getDrawables();
            // A task that reports no drawables is skipped.
            if (drawables == null) continue;
            for (int j = 0; j < drawables.size(); j++) {
                ((GifDrawable) drawables.get(j)).stop();
            }
        }
        // After clearing, later showEmoji calls start a fresh list.
        textTasks.clear();
    }
}
