/* 替代品(stub)：xUtils 2 的 FileNameGenerator，磁盘缓存文件命名策略接口。 */
package com.lidroid.xutils.cache;

public interface FileNameGenerator {
    String generate(String key);
}
