/*
 * Dispatches clicks on the private-message detail screen by comparing the clicked view against the
 * activity's back, index, face and publish buttons. Publishing trims the input and refuses an
 * empty message with a toast. Otherwise it sends the message on a DetailSendMessageTask.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.util.AppUtils;

final class DetailClickListener implements View.OnClickListener {

  DetailClickListener(final MessagePrivateDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    if (v == activity.backButton) {
      activity.onBackPressed();
    } else if (v == activity.indexButton) {
      activity.goToIndex();
    } else if (v == activity.faceButton) {
      MessagePrivateDetailActivity.toggleFaceGrid(activity);
    } else if (v == activity.publishButton) {
      // With type -1 the tap does nothing at all: no toast is shown, the input is kept and the
      // button stays enabled.
      if (AppUtils.getNetworkType(activity.getApplicationContext()) == -1) {
        // 无网络
        return;
      }
      final String message = activity.contentInput.getText().toString().trim();
      if (!message.equals("")) {
        // DetailSendMessageTask.onPostExecute re-enables the button, which blocks repeat taps while a
        // send is pending.
        activity.publishButton.setEnabled(false);
        new DetailSendMessageTask(activity).execute(new String[]{message});
      } else {
        activity.showMediumToast("私信内容不能为空");
      }
    }
  }

  private final MessagePrivateDetailActivity activity;

}
