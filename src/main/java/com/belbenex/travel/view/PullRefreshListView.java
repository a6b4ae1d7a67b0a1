/*
 * List wrapper whose header and footer show pull-to-refresh and load-more hints. Inner list
 * creation goes through createListView, which delegates to the overridable initView. onAttachView
 * receives a header or footer view and caches its progress bar and text view. The set*Text methods
 * then update those cached views for each state, and setHintText posts the state to a
 * HintTextHandler so the change runs later. Hint colors are loaded from resources in every
 * constructor.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.R;

public class PullRefreshListView extends PullRefreshBaseView {
    int failColor;
    ProgressBar footerProgress;
    TextView footerText;
    /**
     * Created at field initialization, so it binds to the looper of the thread that constructs the
     * view.
     */
    private Handler handler = new HintTextHandler(this);
    ProgressBar headerProgress;
    TextView headerText;
    MessageNotifyView messageNotifyView;
    private int normalColor;
    int successColor;
    private int upColor;
    UserScrollView userScrollView;

    public PullRefreshListView(Context context) {
        super(context);
        this.initColors(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initColors(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initColors(context);
    }

    /**
     * Called by each constructor after super to load the four hint text colors.
     */
    private void initColors(Context context) {
        this.normalColor = context.getResources().getColor(R.color.normal);
        this.upColor = context.getResources().getColor(R.color.up);
        this.successColor = context.getResources().getColor(R.color.success);
        this.failColor = context.getResources().getColor(R.color.fail);
    }

    @Override
    protected final AbsListView createListView(Context context, AttributeSet attrs, int defStyle) {
        // Routes list creation through initView so that subclasses such as TaggedListView can
        // supply their own ListView subclass.
        return this.initView(context, attrs, defStyle);
    }

    @Override
    protected final void onAttachView(boolean header, View view) {
        // The header flag decides which pair of fields is filled; an id missing from the layout
        // leaves its field null.
        if (header) {
            this.headerProgress = (ProgressBar) view.findViewById(R.id.pb_header);
            this.headerText = (TextView) view.findViewById(R.id.tv_refresh);
            return;
        }
        this.footerProgress = (ProgressBar) view.findViewById(R.id.pb_footer);
        this.footerText = (TextView) view.findViewById(R.id.tv_load_next);
    }

    protected ListView initView(Context context, AttributeSet attrs, int defStyle) {
        // A defStyle of 0 picks the two-argument constructor, so the list gets its default style
        // attribute instead of none.
        if (defStyle == 0) {
            return new TrackingListView(this, context, attrs);
        }
        return new TrackingListView(this, context, attrs, defStyle);
    }

    /**
     * The state goes in the message's what field and the header flag in obj. The update runs when
     * the handler delivers the message, not inline.
     */
    @Override
    protected void setHintText(int state, boolean header) {
        this.handler.obtainMessage(state, Boolean.valueOf(header)).sendToTarget();
    }

    public void setMessageNotifyView(MessageNotifyView view) {
        this.messageNotifyView = view;
    }

    @Override
    protected void setPullText(boolean header) {
        // The text view guards both views of its pair, since onAttachView fills them together.
        if (header) {
            if (this.headerText != null) {
                this.headerProgress.setVisibility(View.GONE);
                // Text and color are rewritten only when the label differs, so repeated calls with
                // the same state leave the view untouched.
                if (!this.headerText.getText().equals("下拉刷新")) {
                    this.headerText.setTextColor(this.normalColor);
                    this.headerText.setText("下拉刷新");
                }
            }
        } else if (this.footerText != null) {
            this.footerProgress.setVisibility(View.GONE);
            if (!this.footerText.getText().equals("上拉更多")) {
                this.footerText.setTextColor(this.normalColor);
                this.footerText.setText("上拉更多");
            }
        }
    }

    @Override
    protected void setRefreshText(boolean header) {
        if (header) {
            if (this.headerText != null) {
                // The refresh state shows the spinner and colors the label with upColor.
                this.headerProgress.setVisibility(View.VISIBLE);
                if (!this.headerText.getText().equals("正在刷新")) {
                    this.headerText.setTextColor(this.upColor);
                    this.headerText.setText("正在刷新");
                }
            }
        } else if (this.footerText != null) {
            this.footerProgress.setVisibility(View.VISIBLE);
            if (!this.footerText.getText().equals("正在获取")) {
                this.footerText.setTextColor(this.upColor);
                this.footerText.setText("正在获取");
            }
        }
    }

    @Override
    protected void setUpText(boolean header) {
        if (header) {
            // The release prompt changes only the label and color; the progress bar keeps whatever
            // visibility the previous state gave it.
            if (this.headerText != null && !this.headerText.getText().equals("松开刷新")) {
                this.headerText.setTextColor(this.upColor);
                this.headerText.setText("松开刷新");
            }
            return;
        }
        if (this.footerText != null && !this.footerText.getText().equals("松开获取")) {
            this.footerText.setTextColor(this.upColor);
            this.footerText.setText("松开获取");
        }
    }

    public void setUserScrollView(UserScrollView view) {
        this.userScrollView = view;
    }
}
