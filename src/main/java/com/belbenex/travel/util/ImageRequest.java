/*
 * Holds one load job for ImageLoader: the target view and bar, plus the mode, path and size read
 * from ImageOptions when the request is built.
 */
package com.belbenex.travel.util;

import android.widget.ImageView;
import android.widget.ProgressBar;

final class ImageRequest {

    final ImageLoader loader;

    int mode;
    ImageView view;
    String url;
    float maxSize;
    ProgressBar progressBar;

    public ImageRequest(ImageLoader imageLoader, ImageView imageView, ImageOptions imageOptions, ProgressBar progressBar) {

        loader = imageLoader;

        view = imageView;

        // loadImage uses this to pick the shape: 1 for a circle, 2 for rounded corners, anything
        // else unchanged.
        mode = imageOptions.flag;
        url = imageOptions.path;
        maxSize = imageOptions.maxWidth;
        this.progressBar = progressBar;
    }
}
