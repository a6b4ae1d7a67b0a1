/*
 * Binds diary entries to list rows for DiaryListFragment: getView fills each row's name, time,
 * content, source, comment count, avatar and optional picture from the DiaryBean at that position.
 * Text with emoji goes through the owner's emojiManager and every image through the owner's
 * imageLoader, so both must be set on the owner before rows are drawn. The row count comes from
 * the public count field rather than from the diaries list, so whoever fills diaries also sets
 * count.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.AnimatedBaseAdapter;

import java.util.ArrayList;

final class DiaryListAdapter extends AnimatedBaseAdapter {
    final DiaryListFragment owner;
    /**
     * Raw list whose entries getView casts to DiaryBean by position.
     */
    public ArrayList diaries = new ArrayList();
    /**
     * Returned by getCount and so by isEmpty; it must not exceed diaries.size(), because getView
     * reads diaries at every position below it.
     */
    public int count = 0;

    DiaryListAdapter(DiaryListFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the DiaryBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so each view below is set again on every call for the
        // current diary.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.activity).inflate(R.layout.diary_list_item, null);
        }
        ImageView userHeadImg = (ImageView) convertView.findViewById(R.id.user_head);
        TextView nameText = (TextView) convertView.findViewById(R.id.user_name);
        nameText.getPaint().setFakeBoldText(true);
        TextView timeText = (TextView) convertView.findViewById(R.id.time);
        TextView contentText = (TextView) convertView.findViewById(R.id.content);
        ImageView contentPicImg = (ImageView) convertView.findViewById(R.id.contentpic);
        TextView sourceText = (TextView) convertView.findViewById(R.id.tv_comefrom);
        TextView commentsText = (TextView) convertView.findViewById(R.id.tv_pinglun_count);
        ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb_loading);
        // Progress restarts at 0 so a reused row does not show the previous image's progress.
        pb.setProgress(0);

        DiaryBean diary = (DiaryBean) diaries.get(position);

        nameText.setText(diary.username);

        timeText.setText(diary.create_at);
        String text = diary.content;
        if (text != null && !text.equals("")) {
            owner.emojiManager.showEmoji(contentText, AppUtils.unescapeHtml(text));
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }
        sourceText.setText("来自：" + diary.travelname);

        commentsText.setText(diary.comments);

        String url = diary.pic_phone_616;
        if (url != null && !url.equals("")) {
            // Picture width is the screen width minus 16 dp, e.g. 1080 px at density 3.0 gives
            // 1080 - 48 = 1032 px.
            int width = (int) (App.screenWidth - 16.0F * App.density);
            // With both dimensions known and nonzero the height keeps the picture's aspect ratio:
            // for pic_w 800, pic_h 600 and width 1032, height is 1032 / 800 * 600 = 774; otherwise
            // the height wraps the loaded image.
            if (diary.pic_w != null && !diary.pic_w.equals("0") && diary.pic_h != null && !diary.pic_h.equals("0")) {
                float pw = Float.valueOf(diary.pic_w);
                float ph = Float.valueOf(diary.pic_h);
                int height = (int) (width / pw * ph);
                contentPicImg.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            } else {
                contentPicImg.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            pb.setVisibility(View.VISIBLE);
            ImageOptions imageOptions = new ImageOptions(url);
            owner.imageLoader.display(contentPicImg, imageOptions, pb);
            contentPicImg.setVisibility(View.VISIBLE);
        } else {
            pb.setVisibility(View.GONE);
            contentPicImg.setVisibility(View.GONE);
            // Clearing the drawable keeps a reused row from showing the previous diary's picture.
            contentPicImg.setImageDrawable(null);
        }
        ImageOptions imageOptions2 = new ImageOptions(120.0F, diary.avatar_url);
        owner.imageLoader.display(userHeadImg, imageOptions2, null);
        // A new listener on each bind ties the avatar tap to this row's diary, replacing the one
        // from the row's earlier use.
        userHeadImg.setOnClickListener(new DiaryUserClickListener(this, diary));
        return convertView;
    }
}
