/*
 * Shows a user's friends as two UserFriendFragment instances that share a uid and differ only in
 * type "gz" or "fs". The follows and fans buttons go through one shared click listener. Title and
 * tab counts come from intent extras, and the title uses 我 instead of the name when the uid is the
 * signed-in userId. Both fragments are built before the listener is called with the follows
 * button.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class UserFriendActivity extends BaseActivity {
    TextView searchView;
    ImageButton backButton, indexButton;
    UserFriendFragment followsFragment, fansFragment;
    Button followsButton, fansButton;
    private TextView titleView;

    /**
     * Styles the first two characters with one span and the rest with another: for "关注  (12)" that
     * is 关注, then "  (12)". The text must be at least two characters long, or setSpan throws.
     */
    final SpannableString followLabel(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new WhiteLargeSpan(this), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LightGraySmallSpan(this), 2, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same split as followLabel, with a different pair of spans for the fans tab.
     */
    final SpannableString fansLabel(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new DarkLargeSpan(this), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new SmallGraySpan(this), 2, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private View.OnClickListener clickListener = new UserFriendActivityClickListener(this);


    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.user_friend);

        backButton = (ImageButton) findViewById(R.id.ib_back);//返回按钮
        titleView = (TextView) findViewById(R.id.tv_title);
        indexButton = (ImageButton) findViewById(R.id.ib_index);

        searchView = (TextView) findViewById(R.id.tv_search);

        followsButton = (Button) findViewById(R.id.bt_follows);//关注
        fansButton = (Button) findViewById(R.id.bt_fans);//粉丝

        backButton.setOnClickListener(clickListener);
        indexButton.setOnClickListener(clickListener);
        searchView.setOnClickListener(clickListener);
        followsButton.setOnClickListener(clickListener);
        fansButton.setOnClickListener(clickListener);


        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");
        String username = intent.getStringExtra("username");

        // The uid extra must be present, since equals is called on it.
        String username_ = uid.equals(userId) ? "我" : username;
        titleView.setText(username_ + "的好友");

        String followCount = intent.getStringExtra("followCount");
        String fansCount = intent.getStringExtra("fansCount");

        // Each label is the two-character name, two spaces and the count in parentheses, matching
        // the two-character split in followLabel and fansLabel.
        String follow = "关注  (" + followCount + ")";
        followsButton.setText(followLabel(follow));
        String fans = "粉丝  (" + fansCount + ")";
        fansButton.setText(fansLabel(fans));

        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("type", "gz");//gz表示关注
        followsFragment = new UserFriendFragment();
        followsFragment.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putString("uid", uid);
        bundle2.putString("type", "fs");  //fs 表示粉丝
        fansFragment = new UserFriendFragment();
        fansFragment.setArguments(bundle2);

        clickListener.onClick(followsButton);
    }
}
