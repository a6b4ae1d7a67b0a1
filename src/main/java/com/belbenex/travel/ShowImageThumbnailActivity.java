/*
 * Shows a grid of image thumbnails from the parcelable list passed in the launching Intent.
 * onCreate reads the list, inflates the layout and sets the column count and cell size from the
 * screen orientation. It then attaches the back, item-click and scroll listeners and a
 * ThumbnailAdapter built on this activity. Leaving with back always returns the current resultCode
 * to the caller.
 */
package com.belbenex.travel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.belbenex.travel.app.App;

import java.util.ArrayList;

public class ShowImageThumbnailActivity extends BaseActivity {

    private GridView gridView;

    ImageButton backButton;
    /**
     * Raw list taken from the "list" extra; its size is cached in itemCount.
     */
    ArrayList thumbnails;
    int itemCount = 0;
    int thumbSize = 0;
    /**
     * Package-visible and starting at RESULT_OK, so other classes in the package can change the
     * result that onBackPressed reports.
     */
    int resultCode = RESULT_OK;

    @Override
    public void onBackPressed() {
        setResult(resultCode);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thumbnails = getIntent().getParcelableArrayListExtra("list");
        // The "list" extra must be present, because size() is called on it directly.
        itemCount = thumbnails.size();

        Configuration config = getResources().getConfiguration();
        setContentView(R.layout.show_image_thumbnail);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        gridView = (GridView) findViewById(R.id.gv);
        // 读取本地设备(竖屏)是三栏,(横屏)是五栏
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait example: a screenWidth of 1080 gives cells of 360 px across three columns.
            // If the orientation is neither portrait nor landscape, thumbSize stays 0 and the
            // column count comes from the layout.
            thumbSize = (int) (App.screenWidth / 3.0f);
            gridView.setNumColumns(3);
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            thumbSize = (int) (App.screenHeight / 5.0f);
            gridView.setNumColumns(5);
        }
        backButton.setOnClickListener(backClickListener);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(scrollListener);
        gridView.setAdapter(new ThumbnailAdapter(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Field initializers run while the object is constructed, before onCreate, so these listeners
     * already exist when onCreate attaches them; each one holds this activity.
     */
    private View.OnClickListener backClickListener = new ThumbnailBackClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ThumbnailItemClickListener(this);

    private AbsListView.OnScrollListener scrollListener = new ThumbnailScrollListener(this);
}
