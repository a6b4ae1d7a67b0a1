/*
 * One photo's original and thumbnail paths plus its selection flag, which starts unchecked.
 */
package com.belbenex.travel;

final class PhotoItem {
	String originalPath;// 原图的路径
	String thumbPath;// 缩略图的路径
	boolean checked;
	private final PhotoAlbumActivity activity;

	PhotoItem(PhotoAlbumActivity albumActivity) {
		activity = albumActivity;
		checked = false;
	}
}
