/*
 * Builds and shows title-less dialogs from layout resources and wires their standard controls.
 * Every method shows the dialog before returning, so callers attach listeners to an already
 * visible dialog. The message, confirmation, list and date dialogs close themselves only through a
 * cancel button or an outside touch, and leave the confirming action to the caller. The emoji
 * dialog joins an EmojiManager to an input field and a grid of faces, and keeps the caret index in
 * the field's tag_selection tag so that redrawing the text with GIF faces does not move the caret.
 */
package com.belbenex.travel.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.R;
import com.belbenex.travel.app.App;

/**
 * 对话框工具：返回的对话框都已显示
 */
public final class DialogUtils {

    /**
     * 无标题的对话框，内容由调用者设置
     */
    public static Dialog createDialog(Context context, int theme) {
        Dialog dialog = new Dialog(context, theme);
        // The no-title feature has to be requested before any content is set, which is why it
        // comes ahead of show() here and ahead of setContentView in the callers.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    private static Dialog showDialog(Context context, int layout) {
        // Theme 0 selects the default dialog theme.
        Dialog dialog = createDialog(context, 0);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * 进度对话框(tv_content显示信息)
     */
    public static Dialog showMessageDialog(Context context, String message) {
        Dialog dialog = showDialog(context, R.layout.dialog_message);
        // With cancelable off, neither the back key nor an outside touch closes it, so the caller
        // must dismiss it when its work ends.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(message);
        return dialog;
    }

    /**
     * 确认对话框：bt1由调用者设置监听，bt2取消
     */
    public static Dialog showTwoButtonDialog(Context context, String title, String message, String ok,
                                             String cancel) {
        final Dialog dialog = showDialog(context, R.layout.dialog_two_button);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(message);
        ((Button) dialog.findViewById(R.id.bt1)).setText(ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.bt2);
        cancelButton.setText(cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 列表对话框(lv_content)，title为null时不显示标题
     */
    public static Dialog showListDialog(Context context, String title, String[] items) {
        Dialog dialog = showDialog(context, R.layout.dialog_list);
        TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
        if (title == null) {
            // GONE rather than INVISIBLE, so the list moves up into the space the title would
            // take.
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((ListView) dialog.findViewById(R.id.lv_content)).setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, items));
        // Item clicks are not handled here; callers look up lv_content and set their own listener.
        return dialog;
    }

    /**
     * 日期对话框：dp_date选择日期，bt_ok由调用者设置监听，bt_cancel取消
     */
    public static Dialog showDateDialog(Context context) {
        final Dialog dialog = showDialog(context, R.layout.dialog_date);
        // Only cancel is wired; the caller's bt_ok listener reads the date from dp_date.
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 带表情的输入对话框，返回{输入框, 发送按钮}
     */
    public static View[] showEmojiDialog(final Context context, final EmojiManager manager, String title,
                                         String hint, String text) {
        Dialog dialog = showDialog(context, R.layout.dialog_emoji);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        final EditText editText = (EditText) dialog.findViewById(R.id.et_content);
        editText.setHint(hint);
        // EmojiManager restores the caret from this tag every time it redraws an EditText, so it
        // must be set before showEmoji; starting at the text length puts the caret at the end.
        editText.setTag(R.id.tag_selection, text.length());
        // Draws the starting text at once and swaps in the GIF faces when decoding finishes; a
        // null text already fails at length() above.
        manager.showEmoji(editText, text);

        final GridView faceGrid = (GridView) dialog.findViewById(R.id.gv_face);
        faceGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One grid cell per face icon.
                return FaceResources.faceIcons.length;
            }

            @Override
            public Object getItem(int position) {
                // The click listener works from the position alone, so no item object is needed.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // New cells are styled once; recycled cells keep that styling and only get a new
                // icon below.
                if (view == null) {
                    view = new ImageView(context);
                    view.setBackgroundResource(R.drawable.gv_item);
                    // Padding of 9dp and a height of 40dp are turned into pixels with App.density;
                    // at density 2 that is 18 px of padding and 80 px of height.
                    int padding = (int) (9f * App.density);
                    view.setPadding(0, padding, 0, padding);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40f * App.density)));
                }
                // A cached icon is set at once; a missing one is set later, when the worker has
                // decoded it.
                manager.showEmoji((ImageView) view, FaceResources.faceIcons[position]);
                return view;
            }
        });
        faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Editable editable = editText.getText();
                // The code is inserted at the selection start without replacing any selected text.
                int start = editText.getSelectionStart();
                String code = FaceResources.faceCodes[position];
                // Cuts each code just after its first ']', the same cut codeIcons() uses for its
                // keys, so the inserted text always matches a lookup key; "[微笑]" stays as it is.
                code = code.substring(0, code.indexOf("]") + 1);
                editable.insert(start, code);
                // The caret goes just past the inserted code: inserting the 4-character "[微笑]" at
                // index 3 stores 7.
                editText.setTag(R.id.tag_selection, start + code.length());
                // Redraws the whole text so the new code turns into its GIF; applyText then moves
                // the caret to the stored index.
                manager.showEmoji(editText, editable.toString());
            }
        });
        dialog.findViewById(R.id.ib_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The face button toggles the grid between shown and gone.
                faceGrid.setVisibility(faceGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Returns the field and the send button rather than the dialog, so the caller reads the
        // text and wires sending itself.
        return new View[]{editText, dialog.findViewById(R.id.bt_send)};
    }
}
