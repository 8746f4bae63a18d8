// 替代 PhotoPicker 库的 me.iwf.photopicker.PhotoPreview（无可用仓库）：调用方只用到它的请求码。
package me.iwf.photopicker;

public class PhotoPreview {

    public final static int REQUEST_CODE = 3002;
}
