// 替代 ShareSDK 的微信好友平台类（无可用仓库）：调用方只用到平台名称。
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
