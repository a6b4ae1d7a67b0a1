/*
 * Lets a user who still has the default avatar pick or take a photo, crop it square and upload it.
 * onCreate compares avatarUrl with the default image address and leaves at once for IndexActivity
 * if the user already has a custom avatar. Results then chain in order: gallery pick or camera
 * shot goes to HandleImageActivity, its returned path goes to the system crop activity writing to
 * cropPath, and a finished crop starts AvatarUploadTask. Every step needs RESULT_OK, so cancelling
 * at any point ends the chain.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.FileNameUtils;

import java.io.File;

public class UploadAvatarActivity extends BaseActivity {

    String storageDir;
    ImageButton backButton;
    Button chooseButton;
    ImageView avatarView;
    String cropPath;
    String cameraPath;

    /**
     * Request codes used as switch labels; they are constant because each final int is set from a
     * literal.
     */
    public final int requestPickImage = 100;
    private final int requestCamera = 200;
    private final int requestHandleImage = 300;
    private final int requestCrop = 400;

    static void showChooseAvatarDialog(UploadAvatarActivity activity) {
        Dialog dialog = DialogUtils.showListDialog(activity, "选择头像",
                new String[]{"手机相册", "手机拍照"});
        ((ListView) dialog.findViewById(R.id.lv_content)).setOnItemClickListener(new AvatarSourceClickListener(activity, dialog));
    }

    static void takePhoto(UploadAvatarActivity activity) {
        // storageDir is joined to the camera subfolder with no separator added here, so it must
        // already end with a slash.
        String cameraDir = activity.storageDir + "TravelDiary/camera";
        File file = new File(cameraDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The path is kept on the activity so onActivityResult can pass it on once the camera
        // returns.
        activity.cameraPath = file + "/" + FileNameUtils.newFileName() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // "output" is the camera Intent's output extra, so the photo is written to cameraPath.
        intent.putExtra("output", Uri.fromFile(new File(activity.cameraPath)));
        activity.startActivityForResult(intent, activity.requestCamera);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case requestPickImage:
                        Intent handleImage = new Intent(getApplicationContext(),
                                HandleImageActivity.class);
                        // A gallery pick sends the picked content Uri as data, while a camera shot
                        // sends the file path as a "path" extra.
                        handleImage.setData(data.getData());
                        startActivityForResult(handleImage, requestHandleImage);
                        break;
                    case requestCamera:
                        Intent handleCameraImage = new Intent(getApplicationContext(),
                                HandleImageActivity.class);
                        handleCameraImage.putExtra("path", cameraPath);
                        startActivityForResult(handleCameraImage, requestHandleImage);
                        break;
                    case requestHandleImage:
                        // HandleImageActivity must return a "path" extra; a null path here would
                        // fail when the File is built.
                        String path = data.getStringExtra("path");
                        Uri uri = Uri.fromFile(new File(path));
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("crop", "true");
                        // aspectX aspectY 是宽高的比例
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        // The crop result is always written to the same cropPath, replacing any
                        // earlier crop.
                        intent.putExtra("output", Uri.fromFile(new File(cropPath)));
                        // The output size scales with screen density: a density of 2.0 gives 400 x
                        // 400 px.
                        intent.putExtra("outputX", (int) (200 * App.density));
                        intent.putExtra("outputY", (int) (200 * App.density));
                        intent.putExtra("return-data", false);
                        startActivityForResult(intent, requestCrop);
                        break;
                    case requestCrop:
                        // The upload runs only after a successful crop and reads no extra from
                        // data.
                        Dialog dialog = DialogUtils.showMessageDialog(this, "正在上传头像...");
                        new AvatarUploadTask(this, dialog)
                                .execute();
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
        // REORDER_TO_FRONT brings an existing IndexActivity forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any avatar other than the default image sends the user back straight away, before the
        // layout is set.
        if (!"http://www.diary.example/uc_server/images/noavatar_middle.gif".equals(avatarUrl)) {
            onBackPressed();
        } else {
            setContentView(R.layout.upload_avatar);

            storageDir = AppUtils.getSdcardDirWithSlash();
            // The crop target sits directly in the app folder under storageDir.
            cropPath = storageDir + "TravelDiary/crop.jpg";

            backButton = (ImageButton) findViewById(R.id.ib_back);
            avatarView = (ImageView) findViewById(R.id.iv_avatar);
            chooseButton = (Button) findViewById(R.id.bt_choose_avatar);

            backButton.setOnClickListener(clickListener);
            chooseButton.setOnClickListener(clickListener);
        }
    }

    private View.OnClickListener clickListener = new UploadAvatarClickListener(this);
}
