/*
 * Shows the first-run guide: a GuideViewGroup with six indicator dots, plus a skip button handled
 * by GuideLoginListener.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.belbenex.travel.view.GuideViewGroup;

public class GuideActivity extends Activity {

	private Button skipButton;
	// 点图标
	private ImageView pointImage1;
	private ImageView pointImage2;
	private ImageView pointImage3;
	private ImageView pointImage4;
	private ImageView pointImage5;
	private ImageView pointImage6;
	private GuideViewGroup guideViewGroup;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		pointImage1 = (ImageView) findViewById(R.id.iv_point1);
		pointImage2 = (ImageView) findViewById(R.id.iv_point2);
		pointImage3 = (ImageView) findViewById(R.id.iv_point3);
		pointImage4 = (ImageView) findViewById(R.id.iv_point4);
		pointImage5 = (ImageView) findViewById(R.id.iv_point5);
		pointImage6 = (ImageView) findViewById(R.id.iv_point6);
		guideViewGroup = (GuideViewGroup) findViewById(R.id.gvg);
		skipButton = (Button) findViewById(R.id.bt_skip);

		// The six dot views are handed over in page order, together with the green and white dot
		// drawables, as the guide group's view and resource input.
		ImageView[] images = new ImageView[6];
		images[0] = pointImage1;
		images[1] = pointImage2;
		images[2] = pointImage3;
		images[3] = pointImage4;
		images[4] = pointImage5;
		images[5] = pointImage6;

		guideViewGroup.setViewsAndResources(images,
				new int[] { R.drawable.iv_point_green,
						R.drawable.iv_point_white });

		// The skip listener holds this activity so it can act on it when tapped.
		skipButton.setOnClickListener(new GuideLoginListener(this));
	}
}
