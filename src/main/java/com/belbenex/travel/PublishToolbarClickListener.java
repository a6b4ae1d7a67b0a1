/*
 * Routes clicks on the diary publish screen to DiaryPublishActivity by switching on the clicked
 * view's id, covering both the toolbar and the buttons of a type picker popup. Toolbar cases call
 * a single activity method each, except ib_type, which builds the popup and keeps it in
 * activity.popupWindow. The type cases share state with that one: each closes the stored popup,
 * writes a category string into activity.type and swaps the icon on activity.typeButton.
 */
package com.belbenex.travel;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.belbenex.travel.util.PopupAboveListener;
import com.belbenex.travel.util.PopupWindowUtils;

//实现onClick点击事件
final class PublishToolbarClickListener implements View.OnClickListener {
	//获取创建的DiaryPublishActivity对象
	final DiaryPublishActivity activity;
	//创建含activity参数的构造方法
	PublishToolbarClickListener(DiaryPublishActivity activity) {
		this.activity = activity;
	}

	/**
	 * One listener serves the toolbar and the type popup. The type cases call popupWindow.dismiss(),
	 * so they assume the ib_type case has already set popupWindow.
	 */
	@Override
	public void onClick(View v) {
		// Ids with no case leave the switch without effect.
		switch (v.getId()) {
			case R.id.ib_back:
				//当ib_back控件被点击时调用onBackPressed方法
				activity.onBackPressed();
				break;
			case R.id.bt_publish:
				//当bt_publish控件被点击使调用publishOrCache方法
				activity.publishOrCache();
				break;
			case R.id.et_diary_content:
				//当et_diary_content控件被点击时调用hideFaceGrid方法
				//并调用showKeyboard方法
				activity.hideFaceGrid();
				activity.showKeyboard();
				break;
			case R.id.ib_face:
				//当ib_face控件被点击时调用toggleFaceGrid方法
				activity.toggleFaceGrid();
				break;
			case R.id.ib_location:
				//当ib_location控件被点击时调用toggleLocation方法
				activity.toggleLocation();
				break;
			case R.id.ib_type: {
				//当ib_type控件被点击时获取对应控件的布局文件
				//并创建一个PopupWindow对象显示该布局文件
				ImageButton typeButton = this.activity.typeButton;
				// Inflated with a null parent, so the layout's root gets no layout params from a
				// container.
				View contentView = this.activity.getLayoutInflater().inflate(R.layout.diary_publish_type_item, null);
				PopupWindow popup = PopupWindowUtils.createPopupWindow(contentView);
				// The popup is first shown at 0,0; PopupAboveListener is handed the content, popup
				// and type button and runs once the content has been laid out and its size is
				// known.
				ViewTreeObserver vto = contentView.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new PopupAboveListener(contentView, popup, typeButton));
				popup.showAtLocation(typeButton, Gravity.NO_GRAVITY, 0, 0);
				// Kept on the activity so a type case, handled in a later click, can dismiss this
				// same popup.
				activity.popupWindow = popup;
				//调用bindTypeButtons方法
				activity.bindTypeButtons(activity.popupWindow.getContentView());
				break;
			}
			case R.id.ib_add_image:
				//当ib_add_image控件被点击时调用togglePicLayout方法
				activity.togglePicLayout();
				break;
			case R.id.ib_clear:
				//当ib_clear控件被点击时调用confirmClearContent方法
				activity.confirmClearContent();
				break;
			case R.id.ib_girl:
				//当ib_girl控件被点击时调用PopupWindow类的dismiss方法
				activity.popupWindow.dismiss();
				// Every type case follows the same three steps: dismiss, store the category string
				// that SendDiaryTask sends as the "type" form value, and show the matching icon;
				// adding a type means a new case with all three.
				activity.type = "美人";
				activity.typeButton.setImageResource(R.drawable.src_girl);
				break;
			case R.id.ib_build:
				//当ib_build控件被点击时调用PopupWindow类的dismiss方法
				activity.popupWindow.dismiss();
				activity.type = "建筑";
				activity.typeButton.setImageResource(R.drawable.src_build);
				break;
			case R.id.ib_footprint:
				//当ib_footprint控件被点击时调用PopupWindow类的dismiss方法
				activity.popupWindow.dismiss();
				activity.type = "签到";
				activity.typeButton.setImageResource(R.drawable.src_footprint);
				break;
			case R.id.ib_sights:
				//当ib_sights控件被点击时调用PopupWindow类的dismiss方法
				activity.popupWindow.dismiss();
				activity.type = "美景";
				activity.typeButton.setImageResource(R.drawable.src_sights);
				break;
			case R.id.ib_shopping:
				//当ib_shopping控件被点击时调用PopupWindow类的dismiss方法
				activity.popupWindow.dismiss();
				activity.type = "购物";
				activity.typeButton.setImageResource(R.drawable.src_shopping);
				break;
			case R.id.ib_food:
				//当ib_food控件被点击时调用PopupWindow类的dismiss方法
				activity.popupWindow.dismiss();
				activity.type = "美食";
				activity.typeButton.setImageResource(R.drawable.src_food);
				break;
			case R.id.ib_photo:
				//当ib_photo控件被点击时调用PopupWindow类的dismiss方法
				activity.popupWindow.dismiss();
				activity.type = "摄影";
				activity.typeButton.setImageResource(R.drawable.src_photo);
				break;
			case R.id.ib_life:
				//当ib_life控件被点击时调用PopupWindow类的dismiss方法
				activity.popupWindow.dismiss();
				activity.type = "生活";
				activity.typeButton.setImageResource(R.drawable.src_life);
				break;
		}
	}
}
