/*
 * A single no-argument method invoked on a tap.
 */
package com.belbenex.travel.view;

/**
 * 单击事件监听器接口。
 */
public interface TapListener {
    void onTap();
}
