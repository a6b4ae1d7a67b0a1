/*
 * Holds one album's name, photo-count text, thumbnail path, fallback image path and list of photos
 * for the photo grid.
 */
package com.belbenex.travel;

import java.util.ArrayList;

final class AlbumBean {

	@SuppressWarnings("rawtypes")
	ArrayList<PhotoItem> photos;
	String albumName;
	String fallbackPath;
	String thumbnailPath;
	String photoCount;
	private final PhotoAlbumActivity activity;
	String title;

	AlbumBean(PhotoAlbumActivity albumActivity) {
		activity = albumActivity;
	}
}
