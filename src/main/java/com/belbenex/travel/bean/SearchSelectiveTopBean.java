/*
 * Plain data holder for one top banner entry, whose public fields are filled by name.
 */
package com.belbenex.travel.bean;

/**
 * One banner of the selective tab's top pager, read by Gson from "tops". cover is the image and
 * recommend_url the page opened in WebActivity.
 */
public class SearchSelectiveTopBean {
	public String cover;
	public String recommend_url;
}
