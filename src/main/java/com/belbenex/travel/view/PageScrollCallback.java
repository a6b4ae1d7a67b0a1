/*
 * Callback that receives a page position and the fractional scroll offset from that page.
 */
package com.belbenex.travel.view;

public interface PageScrollCallback {
    void onScrolled(int position, float offset);
}
