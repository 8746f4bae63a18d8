// 替代 ShareSDK 2.x 的 cn.sharesdk.framework.Platform（无可用仓库，第三方服务在此无法访问）：简易替代品，
// 用户信息取自本平台的 PlatformDb，回调和真 SDK 一样在后台线程发出。
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * 获取用户信息：PlatformDb 中有用户id则完成，否则报未授权
     */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                // Only the stored PlatformDb values are returned here, whereas ShareSDK fetches
                // user info from the platform's server.
                String userId = db.getUserId();
                if (userId == null || userId.length() == 0) {
                    l.onError(Platform.this, ACTION_USER_INFOR, new Throwable("未授权"));
                    return;
                }
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("userID", userId);
                res.put("nickname", db.getUserName());
                res.put("icon", db.getUserIcon());
                l.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        }).start();
    }

    /**
     * 分享：直接回调完成
     */
    public void share(ShareParams sp) {
        // Nothing is sent anywhere and completion is always reported. ShareSDK, by contrast, posts
        // to the platform and can report an error or a cancellation.
        final PlatformActionListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        }).start();
    }

    /**
     * 分享参数
     */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imagePath;
        private String imageUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
