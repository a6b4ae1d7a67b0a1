/*
 * Handles taps on the fragment's empty text: it disables the text so repeat taps do nothing,
 * resets to page 1 and reloads with the loading screen shown.
 */
package com.belbenex.travel;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

  RetryClickListener(final MessageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final View v) {
    if (v == fragment.emptyText) {
      fragment.emptyText.setEnabled(false);
      fragment.page = 1;
      fragment.loadMessages(false, true);
    }
  }

  private final MessageFragment fragment;

}
