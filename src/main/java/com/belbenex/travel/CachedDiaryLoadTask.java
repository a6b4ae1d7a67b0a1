/*
 * Restores the current user's unpublished draft into the publish screen. The background step reads
 * the first draft row flagged "1", deletes every such row, and appends the draft's stored image
 * paths to the activity's list. Progress values carry the UI work back to the main thread: 0
 * restores the text and type, and 1 shows the pictures.
 */
package com.belbenex.travel;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.bean.NoPublishedDiaryBean;
import com.belbenex.travel.util.BackgroundTask;

final class CachedDiaryLoadTask extends BackgroundTask {
    private NoPublishedDiaryBean diary;
    final DiaryPublishActivity activity;

    CachedDiaryLoadTask(DiaryPublishActivity owner) {
        activity = owner;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        DbAccess dba = new DbAccess(activity.getApplicationContext());
        // The query and the delete use the same selection, so the draft is consumed as soon as it
        // is read and only survives in memory from here on.
        diary = (NoPublishedDiaryBean) dba.queryFirst(TableNames.TABLE_NO_PUBLISHED_DIARY, "npd_flag=? AND npd_user_id=?", new String[]{"1", activity.userId});
        dba.delete(TableNames.TABLE_NO_PUBLISHED_DIARY, "npd_flag=? AND npd_user_id=?", new String[]{"1", activity.userId});
        dba.database.close();
        if (diary != null) {
            // The diary field is assigned before this publish, so case 0 of onProgressUpdate can
            // read it on the UI thread.
            publishProgress(new Integer[]{0});
            String path = diary.npd_image_path;
            if (path != null) {
                // several image paths are stored joined by "***"
                String[] pathArray = path.split("\\*\\*\\*");
                // For example, "a.jpg***b.jpg" gives two paths, which are appended after any
                // entries already in imagePaths with no check for duplicates.
                for (int i = 0; i < pathArray.length; i++) {
                    activity.imagePaths.add(pathArray[i]);
                }
            }
            // Pictures are shown only for a non-empty list, and that list may include paths added
            // before this task ran.
            if (!activity.imagePaths.isEmpty()) {
                publishProgress(new Integer[]{1});
            }
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object... progress) {
        Integer[] values = (Integer[]) progress;
        super.onProgressUpdate(values);
        switch (values[0]) {
            case 0:
                // The caret tag is set to the full text length before highlighting, as
                // PublishFaceItemClickListener does after an insert.
                String content = diary.npd_diary_content.trim();
                // Empty text skips the emoji rendering, but the diary type is still applied below.
                if (content != null && !content.equals("")) {
                    activity.contentEdit.setTag(R.id.tag_selection, content.length());
                    activity.emojiManager.showEmoji(activity.contentEdit, content);
                }
                activity.setDiaryType(diary.npd_type);
                return;
            case 1:
                activity.showPictures();
                return;
            default:
                return;
        }
    }
}
