// 替代 ShareSDK 的 QQ 平台类（无可用仓库）：调用方只用到平台名称。
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
