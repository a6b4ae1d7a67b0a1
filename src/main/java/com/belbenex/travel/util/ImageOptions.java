/*
 * Holds a path and a maximum width for an image request: 480 by default, 240 for the thumbnail
 * constructor, or an explicit width that also sets flag to 1.
 */
package com.belbenex.travel.util;

/** Parameters of an image request */
public final class ImageOptions {
    /* Set to 1 when the request is created with an explicit width */
    public int flag = 0;
    /** Maximum width of the image */
    public float maxWidth = 480;
    public String path;

    /** Initialization with an explicit maximum width */
    public ImageOptions(float width, String path) {
        this.flag = 1;
        this.maxWidth = width;
        this.path = path;
    }

    /** Default initialization */
    public ImageOptions(String path) {
        this.path = path;
    }

    /** Initialization with a maximum width of 240 */
    public ImageOptions(String path, byte isThumbnail) {
        // The byte argument is never read; passing any value simply selects this overload.
        this.maxWidth = 240;
        this.path = path;
    }
}
