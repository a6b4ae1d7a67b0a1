/*
 * Shows a user's profile. It works out whose profile from the launching intent, fills the title,
 * avatar and tab labels, starts UserPageInfoLoadTask, and switches between a diary fragment and a
 * travel fragment that share one scroll view. Every button routes to one UserPageClickListener,
 * which onCreate also calls with the diaries button once both fragments exist. Two count receivers
 * stay registered from onCreate to onDestroy. The stateSaved flag is true between
 * onSaveInstanceState and the next onResume and holds back fragment switches in that window.
 */
package com.belbenex.travel;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.bean.TravellerBean;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.UserScrollView;

public class UserActivity extends BaseActivity {
    Button alterButton, followButton, startTravelButton, codewordsButton;
    ImageButton backButton, indexButton;
    View diaryIndicator;
    UserDiaryFragment diariesFragment;
    UserTravelFragment travelsFragment;
    Button diariesButton, travelsButton, friendsButton, messageButton;
    String profileUserId;
    TextView titleView;
    private ImageView avatarView = null;
    /**
     * Counts are kept as strings and default to "0". They feed the tab labels, and the follow
     * count is derived from the interest and follower counts.
     */
    String diaryCount = "0", travelCount = "0", interestCount = "0", followerCount = "0", followCount = "0", letterCount = "0";
    int selectedTab = 0;
    /**
     * Starts true; on another user's page it is set to false just before BothInterestTask starts.
     */
    boolean followReady = true;
    String lastText = "";
    private DiaryBean diary;
    private TravellerBean traveller;
    private UserScrollView scrollView;
    private View.OnClickListener clickListener = new UserPageClickListener(this);

    /**
     * Builds a two-line label with the number in bold black above the tip: makeTabLabel("旅行",
     * "12") renders 12 on the first line and 旅行 below it.
     */
    static Spanned makeTabLabel(String tipText, String numberText) {
        return Html.fromHtml("<font color=#000000><b>" + numberText + "</b></font><br>" + tipText);
    }

    /**
     * Marks the diaries tab selected with a dark background, white text and a plain label of the
     * count and 笔记 on two lines. The travels tab goes back to the light style with an HTML label.
     * Arguments carrying the profile uid are set only while the fragment has not been added.
     */
    static void showDiaries(UserActivity activity) {
        activity.diaryIndicator.setVisibility(View.VISIBLE);
        activity.diariesButton.setBackgroundResource(R.color.dark_gray);
        activity.diariesButton.setTextColor(activity.getResources().getColor(R.color.white));
        activity.diariesButton.setText(activity.diaryCount + "\n笔记");
        activity.travelsButton.setBackgroundResource(R.drawable.bt_light);
        activity.travelsButton.setTextColor(activity.getResources().getColor(R.color.dark_gray));
        activity.travelsButton.setText(makeTabLabel("旅行", activity.travelCount));
        if (!activity.diariesFragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", activity.profileUserId);
            activity.diariesFragment.setArguments(bundle);
        }
        // 状态已保存时不切换fragment
        if (!activity.stateSaved) {
            activity.switchFragment(activity.diariesFragment, activity.travelsFragment, R.id.rl_content);
        }
    }

    /**
     * Mirror of showDiaries for the travels tab. The diary indicator is made INVISIBLE rather than
     * GONE, so it keeps its space and the layout does not shift.
     */
    static void showTravels(UserActivity activity) {
        activity.diaryIndicator.setVisibility(View.INVISIBLE);
        activity.travelsButton.setBackgroundResource(R.color.dark_gray);
        activity.travelsButton.setTextColor(activity.getResources().getColor(R.color.white));
        activity.travelsButton.setText(activity.travelCount + "\n旅行");
        activity.diariesButton.setBackgroundResource(R.drawable.bt_light);
        activity.diariesButton.setTextColor(activity.getResources().getColor(R.color.dark_gray));
        activity.diariesButton.setText(makeTabLabel("笔记", activity.diaryCount));
        if (!activity.travelsFragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", activity.profileUserId);
            activity.travelsFragment.setArguments(bundle);
        }
        // 状态已保存时不切换fragment
        if (!activity.stateSaved) {
            activity.switchFragment(activity.travelsFragment, activity.diariesFragment, R.id.rl_content);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.user);

        // Either bean may be missing. A DiaryBean wins over a TravellerBean, and with neither the
        // uid and user_name extras are used.
        diary = getIntent().getParcelableExtra("DiaryBean");
        traveller = getIntent().getParcelableExtra("TravellerBean");

        scrollView = (UserScrollView) findViewById(R.id.usv);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        indexButton = (ImageButton) findViewById(R.id.ib_index);
        avatarView = (ImageView) findViewById(R.id.avatar);//头像

        alterButton = (Button) findViewById(R.id.bt_alter);
        startTravelButton = (Button) findViewById(R.id.bt_start_travel);
        followButton = (Button) findViewById(R.id.bt_follow);
        codewordsButton = (Button) findViewById(R.id.bt_codewords);

        diariesButton = (Button) findViewById(R.id.bt_diaries);//笔记
        travelsButton = (Button) findViewById(R.id.bt_travels);//旅行
        friendsButton = (Button) findViewById(R.id.bt_friends);//好友
        messageButton = (Button) findViewById(R.id.bt_message);//消息

        diaryIndicator = findViewById(R.id.v0);

        diariesButton.setText(makeTabLabel("笔记", "0"));
        travelsButton.setText(makeTabLabel("旅行", "0"));
        friendsButton.setText(makeTabLabel("好友", "0"));
        messageButton.setText(makeTabLabel("消息", "0"));

        if (diary != null) {
            profileUserId = diary.uid;
            titleView.setText(diary.username);
            imageLoader.display(avatarView, new ImageOptions(240, diary.avatar_url), null);
        } else if (traveller != null) {
            // A traveller may carry only sender fields, so send_id and send_name fill in when uid
            // or username is null.
            profileUserId = traveller.uid != null ? traveller.uid : traveller.send_id;
            titleView.setText(traveller.username != null ? traveller.username : traveller.send_name);
            imageLoader.display(avatarView, new ImageOptions(240, traveller.avatar_url), null);

            diaryCount = traveller.diary_number;
            travelCount = traveller.travel_number;
            interestCount = traveller.interest_number;
            followerCount = traveller.follower_number;

            diariesButton.setText(makeTabLabel("笔记", diaryCount));
            travelsButton.setText(makeTabLabel("旅行", travelCount));
            // Both strings must parse as integers, or Integer.valueOf throws
            // NumberFormatException. For interest "3" and follower "5" the label shows 8.
            followCount = (Integer.valueOf(interestCount) + Integer.valueOf(followerCount))
                    + "";
            friendsButton.setText(makeTabLabel("好友", followCount));
        } else {
            profileUserId = getIntent().getStringExtra("uid");
            titleView.setText(getIntent().getStringExtra("user_name"));
            // Without a bean only the uid is known, so the avatar URL is built from it.
            imageLoader.display(avatarView, new ImageOptions(240, buildAvatarUrl(profileUserId)), null);
        }

        backButton.setOnClickListener(clickListener);
        indexButton.setOnClickListener(clickListener);
        alterButton.setOnClickListener(clickListener);
        followButton.setOnClickListener(clickListener);
        codewordsButton.setOnClickListener(clickListener);
        diariesButton.setOnClickListener(clickListener);
        travelsButton.setOnClickListener(clickListener);
        friendsButton.setOnClickListener(clickListener);
        messageButton.setOnClickListener(clickListener);
        startTravelButton.setOnClickListener(clickListener);

        new UserPageInfoLoadTask(this).execute();

        indexButton.setImageResource(R.drawable.src_index);
        backButton.setImageResource(R.drawable.src_back);

        // profileUserId must be non-null here. On your own page the start-travel and message buttons
        // show. Anyone else's page gets follow and codewords buttons instead, plus a
        // BothInterestTask.
        if (profileUserId.equals(userId)) {
            startTravelButton.setVisibility(View.VISIBLE);
            messageButton.setVisibility(View.VISIBLE);
        } else {
            startTravelButton.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
            // The edit button is hidden only here; on the viewer's own page it keeps its layout
            // visibility.
            alterButton.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
            codewordsButton.setVisibility(View.VISIBLE);
            followReady = false;
            new BothInterestTask(this).execute();
        }
        // Both fragments must exist before the listener is called below, because showDiaries and
        // showTravels dereference both of them.
        diariesFragment = new UserDiaryFragment();
        travelsFragment = new UserTravelFragment();
        diariesFragment.setUserScrollView(scrollView);
        travelsFragment.setUserScrollView(scrollView);
        clickListener.onClick(diariesButton);

        // Both receivers stay registered until onDestroy unregisters them.
        diaryCountReceiver = new UserPageDiaryCountReceiver(this);
        travelCountReceiver = new UserPageTravelCountReceiver(this);
        registerReceiver(diaryCountReceiver, new IntentFilter(IntentActions.updateDiaryCount));
        registerReceiver(travelCountReceiver, new IntentFilter(IntentActions.updateTravelCount));
    }

    private UserPageDiaryCountReceiver diaryCountReceiver;
    private UserPageTravelCountReceiver travelCountReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(diaryCountReceiver);
        unregisterReceiver(travelCountReceiver);
    }


    boolean stateSaved = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after the superclass has saved state; while it is true, showDiaries and showTravels
        // skip switchFragment.
        stateSaved = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so tab switches go through again.
        stateSaved = false;
        // On the viewer's own profile, each resume reloads the info and redisplays the avatar from
        // avatarUrl after emptying the whole image memory cache. As a result every cached image,
        // not just the avatar, is fetched again.
        if (profileUserId.equals(userId)) {
            new UserPageInfoLoadTask(this).execute();
            imageLoader.memoryCache.evictAll();
            imageLoader.display(avatarView, new ImageOptions(240, avatarUrl), null);
        }
    }

}
