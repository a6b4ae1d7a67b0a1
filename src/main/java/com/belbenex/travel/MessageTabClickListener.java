/*
 * Handles the back, index and two tab buttons of MessageActivity. Picking the comments or letters
 * tab disables that button, colors it green, and re-enables the other. It then swaps the fragment
 * in rl_content, clears that tab's count, and broadcasts the updateMessageCount action with both
 * current counts.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.receiver.IntentActions;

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
        if (v == messageActivity.commentButton) {
            // Disabling the chosen tab keeps a second tap on it from switching and clearing again.
            messageActivity.commentButton.setEnabled(false);
            messageActivity.commentButton.setBackgroundResource(R.color.green);
            messageActivity.letterButton.setBackgroundResource(R.drawable.bt_light);
            messageActivity.letterButton.setEnabled(true);
            // 切换fragment
            messageActivity.switchFragment(messageActivity.commentFragment, messageActivity.messageFragment, R.id.rl_content);
            // Clearing runs before the intent is built, so the broadcast carries the counts as
            // they stand after clearing.
            MessageActivity.clearCommentsCount(messageActivity);
            Intent intent = new Intent(IntentActions.updateMessageCount);
            intent.putExtra("commentsCount", messageActivity.commentsCount);
            intent.putExtra("lettersCount", messageActivity.lettersCount);
            messageActivity.sendBroadcast(intent);
        }
        if (v == messageActivity.letterButton) {
            // This branch mirrors the comments branch with the two buttons, fragments and counts
            // swapped.
            messageActivity.letterButton.setEnabled(false);
            messageActivity.letterButton.setBackgroundResource(R.color.green);
            messageActivity.commentButton.setBackgroundResource(R.drawable.bt_light);
            messageActivity.commentButton.setEnabled(true);
            // 切换fragment
            messageActivity.switchFragment(messageActivity.messageFragment, messageActivity.commentFragment, R.id.rl_content);
            MessageActivity.clearLettersCount(messageActivity);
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
