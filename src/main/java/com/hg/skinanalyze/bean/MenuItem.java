/*
 * Pairs an icon resource with a name and adds a changeable selected flag and a click counter. The
 * name is fixed at construction because it has no setter.
 */
package com.hg.skinanalyze.bean;

/**
 * 菜单项（侧边菜单、模式按钮）
 */
public class MenuItem {
    // 图标资源id
    private int image;
    // 名称
    private String name;
    // 是否选中
    private boolean flag;
    // 点击次数
    private int count;

    public MenuItem(int image, String name, boolean flag) {
        this.image = image;
        this.name = name;
        this.flag = flag;
    }

    /**
     * Leaves flag as false and count as 0, which are the Java defaults.
     */
    public MenuItem(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stores the value as given, so incrementing the count is up to callers.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
