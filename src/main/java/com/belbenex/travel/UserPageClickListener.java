package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belbenex.travel.util.DialogUtils;

/**
 * One listener serves every button on the user page, and each branch compares v by identity.
 */
final class UserPageClickListener implements View.OnClickListener {
    final UserActivity activity;

    UserPageClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.backButton) {
            // A null tag keeps the default role of finishing the page. Any tag switches the button
            // to opening the publish screen, and indexButton works the same way with settings.
            if (activity.backButton.getTag() == null) {
                activity.finish();
            } else {
                Intent intent = new Intent(activity.getApplicationContext(), DiaryPublishActivity.class);
                activity.startActivity(intent);
            }
        }
        if (v == activity.indexButton) {
            if (activity.indexButton.getTag() == null) {
                activity.goToIndex();
            } else {
                Intent intent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
                activity.startActivity(intent);
            }
        }
        if (v == activity.alterButton) {
            Intent intent = new Intent(activity.getApplicationContext(), AlterUserInfosActivity.class);
            activity.startActivity(intent);
        }
        if (v == activity.followButton) {
            // followReady is a busy flag. It is cleared here and set back by UserPageFollowTask
            // or UserPageUnfollowTask only on status 1, or by BothInterestTask on every outcome.
            // While it is false, taps only show a wait message.
            if (activity.followReady) {
                activity.followReady = false;
                // The current label decides add or remove, and the label flips before the server
                // answers.
                if (activity.followButton.getText().equals("\u5173\u6ce8")) {
                    activity.followButton.setText("\u53d6\u6d88\u5173\u6ce8");
                    new UserPageFollowTask(activity).execute(new Void[0]);
                } else {
                    activity.followButton.setText("\u5173\u6ce8");
                    new UserPageUnfollowTask(activity).execute(new Void[0]);
                }
            } else {
                activity.showMediumToast("请稍等");
            }
        }
        if (v == activity.codewordsButton) {
            // The dialog is prefilled with lastText, which UserPageSendMessageTask clears only after a
            // successful send. views[0] is the input and views[1] the send button.
            View[] views = DialogUtils.showEmojiDialog(activity, activity.emojiManager, "写信", "输入私信内容", activity.lastText);
            EditText edit = (EditText) views[0];
            ((Button) views[1]).setOnClickListener(new MessageSendClickListener(this, edit));
        }
        if (v == activity.diariesButton) {
            // selectedTab is the chosen tab (0 diaries, 1 travels) so UserPageInfoLoadTask reloads the
            // same tab.
            activity.selectedTab = 0;
            UserActivity.showDiaries(activity);
        }
        if (v == activity.travelsButton) {
            activity.selectedTab = 1;
            UserActivity.showTravels(activity);
        }
        if (v == activity.friendsButton){
            // followCount is a decimal string built by UserPageInfoLoadTask, and only exactly "0"
            // counts as having no friends.
            if (activity.followCount.equals("0")){
                activity.showMediumToast("没有好友");
            }else {
                Intent intent = new Intent(activity.getApplicationContext(), UserFriendActivity.class);
                intent.putExtra("uid", activity.profileUserId);
                intent.putExtra("username", activity.titleView.getText().toString());
                intent.putExtra("followCount", activity.interestCount);
                intent.putExtra("fansCount", activity.followerCount);
                activity.startActivity(intent);
            }
        }
        if (v == activity.messageButton){
            Intent intent = new Intent(activity.getApplicationContext(), MessageActivity.class);
            activity.startActivity(intent);
        }
        if (v == activity.startTravelButton) {
            Intent intent = new Intent(activity.getApplicationContext(), TravelCreateActivity.class);
            activity.startActivity(intent);
        }
    }
}
