/*
 * Decodes emoticon resources off the UI thread and passes the results to EmojiManager.handler. The
 * constructor chosen sets the mode. With an ImageView, it decodes one resource's first frame,
 * caches it under its id and posts message 0. With a TextView, it covers each emoticon range of
 * the text with an animated or static image span. It then posts message 1 with the view, the
 * spanned text and the animated drawables.
 */
package com.belbenex.travel.util;

import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.app.App;

import java.util.ArrayList;
import java.util.List;

final class EmoticonLoadTask implements Runnable {
    private TextView textView;
    private List drawables;// GIF表情
    final EmojiManager loader;
    private ImageView imageView;// 非文字内容中的表情图片
    private int resId;// 表情图片资源id
    private ArrayList resIds;// 表情资源id
    private ArrayList starts;// 表情起始位置
    private ArrayList ends;// 表情结束位置
    private SpannableString text;// 表情文字

    public EmoticonLoadTask(EmojiManager loader, TextView textView, CharSequence text,
                            ArrayList resIds, ArrayList starts, ArrayList ends) {
        this.loader = loader;
        this.textView = textView;
        // resIds, starts and ends are parallel lists: entry i gives the resource drawn over
        // characters starts[i] up to, but not including, ends[i].
        this.resIds = resIds;
        this.starts = starts;
        this.ends = ends;
        this.text = new SpannableString(text);
    }

    public EmoticonLoadTask(EmojiManager loader, ImageView imageView, int resId) {
        this.loader = loader;
        this.imageView = imageView;
        this.resId = resId;
    }

    public final List getDrawables() {
        return drawables;
    }

    @Override
    public final void run() {
        GifDecoder decoder = new GifDecoder();

        // 单个表情图片与文字中的表情分开处理
        if (imageView != null) {
            // read returns 0 only when the resource parses fully as a GIF; for any other status
            // nothing is cached or posted, and the ImageView is left unchanged.
            if (decoder.read(loader.context.getResources().openRawResource(resId)) == 0) {
                BitmapDrawable drawable = new BitmapDrawable(decoder.getFrame(0));
                // The bounds are a square of 22 density-scaled pixels, for example 44 by 44 at a
                // density of 2.0.
                drawable.setBounds(0, 0, (int) (22 * App.density), (int) (22 * App.density));
                loader.cache.put(resId, drawable);
                EmojiManager.handler.obtainMessage(0, new Object[]{imageView, drawable}).sendToTarget();
            }
        } else {
            drawables = new ArrayList();
            // 按索引大小顺序加载ImageSpan
            for (int i = 0; i < resIds.size(); i++) {
                // clear drops the previous resource's frames from the decoder. The BitmapDrawables
                // already built keep the bitmap references they were given, so earlier spans can
                // still be drawn.
                decoder.clear();
                if (decoder.read(loader.context.getResources().openRawResource((Integer) resIds
                        .get(i))) == 0) {// GIF动画
                    GifDrawable gifDrawable = new GifDrawable(textView);
                    for (int j = 0; j < decoder.getFrameCount(); j++) {
                        gifDrawable.addFrame(new BitmapDrawable(decoder.getFrame(j)),
                                decoder.getDelay(j));
                    }
                    gifDrawable.setBounds(0, 0, (int) (22 * App.density), (int) (22 * App.density));

                    ImageSpan span = new ImageSpan(gifDrawable);
                    text.setSpan(span, (Integer) starts.get(i), (Integer) ends.get(i),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    drawables.add(gifDrawable);
                } else {
                    // A resource that does not parse as a GIF gets a static span loaded by
                    // resource id and is not added to drawables.
                    ImageSpan span = new ImageSpan(loader.context, (Integer) resIds.get(i));
                    text.setSpan(span, (Integer) starts.get(i), (Integer) ends.get(i),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            EmojiManager.handler.obtainMessage(1, new Object[]{textView, text, drawables})
                    .sendToTarget();
        }
    }
}
