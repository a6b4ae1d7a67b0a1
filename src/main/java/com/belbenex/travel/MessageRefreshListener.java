/*
 * Turns a pull on the message list into a page change on MessageFragment, which owns the page
 * counter this listener writes, and then asks the fragment to load that page.
 */
package com.belbenex.travel;

import com.belbenex.travel.view.RefreshStateListener;

final class MessageRefreshListener implements RefreshStateListener {

  MessageRefreshListener(final MessageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onRefreshStateChanged(final boolean fromTop) {
    // A top pull restarts at page 1. A bottom pull moves to the next page, for example 2 to 3.
    fragment.page = fromTop ? 1 : ++fragment.page;
    fragment.loadMessages(fromTop, false);
  }

  private final MessageFragment fragment;

}
