/*
 * Shows the cached, unpublished diaries held in the activity's cachedDiaries list, one row per
 * bean, with the content rendered through the emoji manager, the user name and the time. The
 * adapter keeps no copy of the list and reads it on every call, so the activity must call
 * notifyDataSetChanged after changing it. Each row's option button gets its position as a tag and
 * a new DiaryOptionClickListener, which opens the popup whose delete entry acts on that position.
 */
package com.belbenex.travel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbenex.travel.util.AppUtils;

final class CacheDiaryAdapter extends BaseAdapter
{
    // 引用父对象
    final CacheDiaryActivity activity;

    // 组件
    private TextView contentView;
    private TextView usernameView;
    private TextView datetimeView;

    // 选项按钮
    private ImageButton optionButton;

    // 变量
    private String contentText;


    /**
     * 构造器
     *
     * @param parent 父对象(CacheDiaryActivity)
     */
    CacheDiaryAdapter(CacheDiaryActivity parent)
    {
        super();
        this.activity = parent;
    }


    @Override
    public int getCount()
    {
        // A null list counts as zero rows, so no row is drawn before the activity has loaded its
        // diaries.
        return (this.activity.cachedDiaries == null) ? 0 : this.activity.cachedDiaries.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the bean, so callers that need the diary must index
        // cachedDiaries.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates only when there is no recycled row. A reused row still holds the previous
        // diary's text, so every view below is set again, including the empty text when content is
        // null.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(this.activity.getApplicationContext());
            convertView = inflater.inflate(R.layout.cache_diary_item, null);
        }
        this.contentView = (TextView) convertView.findViewById(R.id.tv_diary_content);
        this.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
        this.datetimeView = (TextView) convertView.findViewById(R.id.tv_datetime);
        this.optionButton = (ImageButton) convertView.findViewById(R.id.ib_option);
        // The tag is rewritten on each bind, so a recycled button reports its current position
        // rather than the one it had when first built.
        this.optionButton.setTag(position);
        this.optionButton.setOnClickListener(new DiaryOptionClickListener(this));

        // 制作笔记文字
        this.contentText = this.activity.cachedDiaries.get(position).npd_diary_content;
        if (this.contentText != null)
        {
            // Converts HTML entities in the stored text back to plain characters before the emoji
            // manager renders it into contentView.
            this.contentText = AppUtils.unescapeHtml(this.contentText);
            this.activity.emojiManager.showEmoji(this.contentView, this.contentText);
        }
        else
        {
            this.contentView.setText("");
        }

        this.usernameView.setText(this.activity.cachedDiaries.get(position).npd_user_name);
        this.datetimeView.setText(this.activity.cachedDiaries.get(position).npd_datetime);

        return convertView;
    }
}
