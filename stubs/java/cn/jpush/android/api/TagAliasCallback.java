// 替代 JPush 的 cn.jpush.android.api.TagAliasCallback（无可用仓库）：设置别名的结果回调。
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
