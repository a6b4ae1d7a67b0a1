/*
 * Pairs one decoded GIF frame's full-canvas bitmap with its delay in milliseconds.
 */
package com.belbenex.travel.util;

import android.graphics.Bitmap;

final class GifFrame {
    public Bitmap bitmap;
    public int delay;

    public GifFrame(Bitmap bitmap, int delay) {
        this.bitmap = bitmap;
        this.delay = delay;
    }
}
