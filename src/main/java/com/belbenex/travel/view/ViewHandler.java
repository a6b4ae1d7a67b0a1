/*
 * A single operation applied to a given view, returning nothing.
 */
package com.belbenex.travel.view;

import android.view.View;

/**
 * 视图事件处理器接口。
 *
 */
public interface ViewHandler {
	void handle(View view);
}
