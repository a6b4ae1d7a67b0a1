/*
 * A single no-argument action, run as a callback, that returns nothing.
 */
package com.belbenex.travel.view;

/**
 * 回调事件接口。
 */
public interface Callback {
    void run();
}
