package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.receiver.IntentActions;

/**
 * Handles the back, comments tab, letters tab and index buttons of MessageActivity.
 */
final class MessageTabClickListener implements View.OnClickListener {

    final MessageActivity messageActivity;

    MessageTabClickListener(MessageActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public final void onClick(View v) {
        if (v == messageActivity.backButton) {
            messageActivity.finish();
        }
        if (v == messageActivity.commentsButton) {
            // The selected tab is disabled and turned green so it cannot be picked again, and the
            // other tab is re-enabled.
            messageActivity.commentsButton.setEnabled(false);
            messageActivity.commentsButton.setBackgroundResource(R.color.green);
            messageActivity.lettersButton.setBackgroundResource(R.drawable.bt_light);
            messageActivity.lettersButton.setEnabled(true);
            // 切换fragment
            messageActivity.switchFragment(messageActivity.commentFragment, messageActivity.letterFragment, R.id.rl_content);
            messageActivity.onCommentsTabSelected();
            // Both counts go out after every switch, so receivers of updateMessageCount always get
            // the current pair.
            Intent intent = new Intent(IntentActions.updateMessageCount);
            intent.putExtra("commentsCount", messageActivity.commentsCount);
            intent.putExtra("lettersCount", messageActivity.lettersCount);
            messageActivity.sendBroadcast(intent);
        }
        if (v == messageActivity.lettersButton) {
            messageActivity.lettersButton.setEnabled(false);
            messageActivity.lettersButton.setBackgroundResource(R.color.green);
            messageActivity.commentsButton.setBackgroundResource(R.drawable.bt_light);
            messageActivity.commentsButton.setEnabled(true);
            // 切换fragment
            messageActivity.switchFragment(messageActivity.letterFragment, messageActivity.commentFragment, R.id.rl_content);
            messageActivity.onLettersTabSelected();
            Intent intent = new Intent(IntentActions.updateMessageCount);
            intent.putExtra("commentsCount", messageActivity.commentsCount);
            intent.putExtra("lettersCount", messageActivity.lettersCount);
            messageActivity.sendBroadcast(intent);
        }
        if (v == messageActivity.indexButton) {
            messageActivity.goToIndex();
        }
    }
}
