// 替代 PhotoPicker 库的 me.iwf.photopicker.PhotoPicker（无可用仓库）：打开 PhotoPickerActivity 选图片。
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Builder that starts PhotoPickerActivity for result with REQUEST_CODE. It passes the photo limit
 * (default 9) and a copy of any preselected paths as Intent extras.
 */
public class PhotoPicker {

    public final static int REQUEST_CODE = 3001;
    /** 返回（和传入）的已选图片路径 */
    public final static String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    /** 最多可选张数 */
    final static String EXTRA_PHOTO_COUNT = "PHOTO_COUNT";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int photoCount = 9;
        private ArrayList<String> selected;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** 本替代品不带拍照入口，此参数不起作用 */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_PHOTO_COUNT, photoCount);
            if (selected != null) {
                intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, new ArrayList<String>(selected));
            }
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
